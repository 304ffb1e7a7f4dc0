/*
 * Lays out a message dialog with BorderLayout: an optional icon on the west, the read-only message
 * in the centre and a centred button row on the south. The caller's buttons come first, in array
 * order, followed by the default button, which takes the caller's name as its text and is bound to
 * the root pane. pack then sizes the dialog to this content.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A dialog with a message, an optional icon, a row of buttons and the default button, named by the caller.
 */
public class MessageDialog extends AthenaDialog {

    static final long serialVersionUID = 1L;

    public MessageDialog(final LookAndFeelController lookAndFeel, final ResourceContainer resources, final String message,
            final String buttonName, final Icon icon, final AbstractButton[] buttons, final JButton defaultButton,
            final Font font, final boolean resizable, final boolean modal) {
        super(lookAndFeel, resources, resizable);
        setModal(modal);
        final JTextArea text = new JTextArea(message);
        text.setEditable(false);
        // The area is not opaque, so the dialog's background shows through and the text reads like
        // a label.
        text.setOpaque(false);
        text.setFont(font);
        getContentPane().setLayout(new BorderLayout());
        if (icon != null) {
            getContentPane().add(new JLabel(icon), BorderLayout.WEST);
        }
        getContentPane().add(text, BorderLayout.CENTER);
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        for (AbstractButton button : buttons) {
            buttonPanel.add(button);
        }
        if (defaultButton != null) {
            defaultButton.setText(buttonName);
            buttonPanel.add(defaultButton);
        }
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        if (defaultButton != null) {
            // This makes it the root pane's default button, so Enter presses it; the step is
            // skipped when no default button is given.
            getRootPane().setDefaultButton(defaultButton);
        }
        pack();
    }

    /** Shows or hides the dialog. */
    public static void show(final MessageDialog dialog, final boolean visible) {
        // For a modal dialog, setVisible(true) returns only once the dialog is hidden.
        dialog.setVisible(visible);
    }
}
