/*
 * Builds modal message dialogs and reports which option button closed them. createDialog returns a
 * page that holds the message, the icon style and the button set. showNow hands that page to the
 * dialog log to open, and the page is also the action that builds the window. A button press
 * reaches optionSelected, which records the button and dismisses the page under the identifier it
 * was opened with; showNow then returns the recorded button.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.JLabel;

import vue.exam.core.resource.Message;

/**
 * Makes modal message dialogs with an icon and a set of option buttons; showing one returns the button chosen.
 */
public class MessageDialogFactoryImpl implements DialogFactory {

    /** The icon beside the message. */
    public enum IconStyle {
        /**
         * These are keys of the look and feel's option pane icons, looked up in UIManager when the
         * dialog is built.
         */
        INFORMATION("OptionPane.informationIcon"), QUESTION("OptionPane.questionIcon"),
        ERROR("OptionPane.errorIcon");

        final String iconKey;

        IconStyle(final String iconKey) {
            this.iconKey = iconKey;
        }
    }

    /** The option buttons of a message dialog. */
    public enum AvailableButtons {
        OK(DialogButton.OK),
        /**
         * The first button of each set becomes the dialog's default button.
         */
        SCAN_CANCEL(DialogButton.SCAN, DialogButton.CANCEL),
        DELETE_RESCAN_CANCEL(DialogButton.DELETE, DialogButton.RESCAN, DialogButton.CANCEL);

        final DialogButton[] buttons;

        AvailableButtons(final DialogButton... buttons) {
            this.buttons = buttons;
        }
    }

    private final AppLog dialogs;

    public MessageDialogFactoryImpl(final AppLog dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public DialogPage createDialog(final Message message, final IconStyle iconStyle, final AvailableButtons buttons) {
        return new MessagePage(message, iconStyle, buttons);
    }

    /** A modal message dialog. */
    private final class MessagePage implements DialogPage, DialogAction {
        private final Message message;
        private final IconStyle iconStyle;
        private final AvailableButtons buttons;
        /**
         * Holds the answer of the current showing; showNow and optionSelected both write it.
         */
        private DialogButton selected;

        MessagePage(final Message message, final IconStyle iconStyle, final AvailableButtons buttons) {
            this.message = message;
            this.iconStyle = iconStyle;
            this.buttons = buttons;
        }

        @Override
        public DialogAction createDialogComponent() {
            return this;
        }

        @Override
        public String getIdentifier() {
            // Built from the object's identity hash: a hash of 1234 gives "message-1234".
            // optionSelected dismisses by the same string, so opening and dismissing both name
            // this page.
            return "message-" + System.identityHashCode(this);
        }

        @Override
        public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog appLog) {
            final RestorableDialog dialog = new RestorableDialog(owner);
            dialog.setModal(true);
            dialog.setTitle(message.getTitle());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            final JTextArea text = new JTextArea(message.getText());
            text.setEditable(false);
            text.setOpaque(false);
            // These positions assume that holder lays out with BorderLayout.
            holder.add(new JLabel(UIManager.getIcon(iconStyle.iconKey)), BorderLayout.WEST);
            holder.add(text, BorderLayout.CENTER);
            final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            for (DialogButton button : buttons.buttons) {
                final OptionDialogButton optionButton = new OptionDialogButton();
                optionButton.setText(button.name());
                // The action command is the enum name, so optionSelected can map the pressed
                // button back through buttonForId.
                optionButton.setActionCommand(button.name());
                // Compared by identity with the set's first button: for SCAN_CANCEL, SCAN becomes
                // the default and CANCEL does not.
                optionButton.setDefault(button == buttons.buttons[0]);
                buttonPanel.add(optionButton);
            }
            holder.add(buttonPanel, BorderLayout.SOUTH);
            dialog.getContentPane().add(holder, BorderLayout.CENTER);
            dialog.pack();
            // The dialog is centred on its owner after pack, when its size is known.
            dialog.setLocationRelativeTo(owner);
            return dialog;
        } // createDialog

        @Override
        public void optionSelected(final JButton button) {
            selected = DialogButton.buttonForId(button.getActionCommand());
            dialogs.dismissDialog(getIdentifier());
        }

        @Override
        public DialogButton showNow() {
            // Preset so that closing the window without pressing a button reports WINDOW_CLOSE.
            selected = DialogButton.WINDOW_CLOSE;
            dialogs.openDialog(this, true);
            // Returns whatever optionSelected stored before openDialog returned, or the preset
            // value if it stored nothing.
            return selected;
        } // showNow
    }
}
