/*
 * A borderless, non-resizable status dialog centred on the screen, built in one of two shapes. The
 * first three constructors show one label holding a message in the given font or the default
 * status font, and setMessage replaces that label's text later. The fourth constructor puts an
 * icon beside a read-only text area whose starting text comes from a CountdownMessage. It also
 * creates a one-second Swing timer driving a CountdownListener. In the usual path setVisible
 * starts that timer when showing and stops it when hiding; the other constructors leave the timer
 * null.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class StatusDialog extends AthenaDialog {

    /** The default serial version UID for this object. */
    static final long serialVersionUID = 7829658910195349793L;
    
    /**
     * Null unless the countdown constructor built it. setVisible uses the null test to tell the
     * two dialog shapes apart.
     */
    Timer countdownTimer;
    /**
     * In the countdown constructor this label is created but never added to a panel. The text
     * shown there lives in messageLabel instead, so setMessage only changes what is visible for
     * the single-label shapes.
     */
    private final JLabel label;
    
    /**
     * Delegates with message.getText(), so the non-empty check applies to the resolved text, not
     * to the Message object.
     */
    public StatusDialog(final Message message,
                        final Font font,
                        final boolean isApplyButtonVisible) {
        this(message.getText(), font, isApplyButtonVisible);
    }

    /**
     * The parent is built with no owner, no controller and no resource container. The colours and
     * default font still come from the parent's getters.
     */
    public StatusDialog(final String message,
                        final Font font,
                        final boolean isApplyButtonVisible) {
        super(null, null, isApplyButtonVisible);
        // An empty or null message is rejected through Validator.notEmpty before any component is
        // built.
        Validator.notEmpty(strings[0], message);

        label = new JLabel(message);
        label.setOpaque(false);
        label.setForeground(getPrimaryTextColor());

        // A null font falls back to getDefaultStatusFont() for both the dialog and the label.
        if (null == font) {
            setFont(getDefaultStatusFont());
            label.setFont(getDefaultStatusFont());
            if (RestorableDialog.alternateFlow) {
                setFont(font);
                label.setFont(font);
            }
        } else {
            setFont(font);
            label.setFont(font);
        }

        setResizable(false);
        setTitleBarVisible(false);
        setForeground(getPrimaryTextColor());
        setBackground(getPrimaryBackgroundColor());

        // One GridBag cell with weights 1.0 and BOTH fill lets the label take the whole content
        // pane. It is inset 10 px at top and bottom and 20 px at left and right.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(label, new GridBagConstraints(0,
                                                           0,
                                                           1,
                                                           1,
                                                           1.0,
                                                           1.0,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(10, 20, 10, 20),
                                                           0,
                                                           0));

        // pack() must run before getSize(), or the centring would use a size that was never
        // measured.
        pack();

        final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = this.getSize();
        // Example: on a 1920x1080 screen a packed 300x80 dialog goes to (960-150, 540-40) = (810,
        // 500). Integer division drops halves, so odd sizes sit up to one pixel up and to the
        // left.
        setLocation((scrSize.width / 2) - (size.width / 2),
                    (scrSize.height / 2) - (size.height / 2));
    }

    /**
     * Same single-label layout as the String constructor, but with a controller and resource
     * container passed to the parent, and modal. For a modal dialog, setVisible(true) blocks the
     * caller until the dialog is hidden.
     */
    public StatusDialog(final LookAndFeelController dialogController,
                        final ResourceContainer resourceContainer,
                        final String message,
                        final Font font,
                        final boolean isApplyButtonVisible) {
        super(dialogController, resourceContainer, isApplyButtonVisible);
        setModal(true);
        Validator.notEmpty(strings[0], message);

        label = new JLabel();
        label.setText(message);
        label.setOpaque(false);
        label.setForeground(getPrimaryTextColor());

        if (null == font) {
            setFont(getDefaultStatusFont());
            label.setFont(getDefaultStatusFont());
            if (RestorableDialog.alternateFlow) {
                setFont(font);
                label.setFont(font);
            }
        } else {
            setFont(font);
            label.setFont(font);
        }

        setResizable(false);
        setTitleBarVisible(false);
        setForeground(getPrimaryTextColor());
        setBackground(getPrimaryBackgroundColor());

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(label, new GridBagConstraints(0,
                                                           0,
                                                           1,
                                                           1,
                                                           1.0,
                                                           1.0,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(10, 20, 10, 20),
                                                           0,
                                                           0));

        pack();

        final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = this.getSize();
        setLocation((scrSize.width / 2) - (size.width / 2),
                    (scrSize.height / 2) - (size.height / 2));
    }

    /**
     * Only the label text changes. The dialog is not re-packed or re-centred, so its size stays as
     * measured in the constructor.
     */
    public void setMessage(final String message) {
        label.setText(message);
    }

    @Override
    public void setVisible(final boolean visible) {
        // Only the countdown constructor sets the timer. For the other shapes this test fails and
        // the call goes straight to the parent.
        if (null != countdownTimer) {
            if (visible) {
                // The timer starts before the dialog is shown, with its first tick one second
                // (1000 ms) later.
                countdownTimer.start();

                if (!RestorableDialog.alternateFlow) {
                    super.setVisible(visible);
                    return;
                }
            }
            // Hiding stops the timer so no more ticks reach the CountdownListener. The next show
            // starts the one-second delay from the beginning.
            if (countdownTimer.isRunning()) {
                countdownTimer.stop();
            }
        }

        super.setVisible(visible);
    }

    /**
     * owner must not be null, because its cursor is read below. prefixMessage must be non-empty.
     * message and numSeconds go only to the CountdownMessage and CountdownListener.
     */
    public StatusDialog(final Frame owner,
                        final LookAndFeelController dialogController,
                        final ResourceContainer resourceContainer,
                        final String prefixMessage,
                        final String message,
                        final int numSeconds,
                        final Font font,
                        final Icon icon,
                        final boolean isApplyButtonVisible) {
        super(owner, dialogController, resourceContainer, isApplyButtonVisible);
        Validator.notEmpty(strings[0], prefixMessage);

        label = new JLabel(strings[1]);

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(getPrimaryBackgroundColor());
        panel.setForeground(getPrimaryTextColor());

        setForeground(getPrimaryTextColor());
        setBackground(getPrimaryBackgroundColor());

        // A JTextArea renders line breaks in the text, which a plain JLabel does not. The next
        // lines make it non-editable, non-focusable and transparent so it looks like a label.
        final JTextComponent messageLabel = new JTextArea(prefixMessage);
        final JLabel iconLabel = new JLabel(icon);

        messageLabel.setEditable(false);
        messageLabel.setForeground(getPrimaryTextColor());
        messageLabel.setBackground(getPrimaryBackgroundColor());
        messageLabel.setFocusable(false);
        messageLabel.setOpaque(false);

        // With a null font only the dialog gets the default status font. messageLabel is given
        // null, and an AWT component with a null font inherits its parent's font.
        if (null == font) {
            setFont(getDefaultStatusFont());
            messageLabel.setFont(font);
            if (RestorableDialog.alternateFlow) {
                Event.counter++;
                setFont(font);
                messageLabel.setFont(font);
            }
        } else {
            setFont(font);
            messageLabel.setFont(font);
        }
        iconLabel.setBackground(getPrimaryBackgroundColor());

        // Weight x of 0.0 keeps the icon column at its natural width, anchored top-left and
        // stretched vertically. Column 1, with weight 1.0, takes all extra width.
        panel.add(iconLabel, new GridBagConstraints(0,
                                                    0,
                                                    1,
                                                    1,
                                                    0.0,
                                                    1.0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.VERTICAL,
                                                    new Insets(8, 2, 8, 2),
                                                    0,
                                                    0));

        // messagePane keeps JPanel's default FlowLayout, which places messageLabel at its
        // preferred size. FlowLayout ignores the GridBagConstraints passed when messageLabel is
        // added.
        final JComponent messagePane = new JPanel();
        messagePane.setOpaque(false);
        panel.add(messagePane, new GridBagConstraints(1,
                                                      0,
                                                      1,
                                                      1,
                                                      1.0,
                                                      1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(8, 5, 8, 10),
                                                      0,
                                                      0));
        messagePane.add(messageLabel, new GridBagConstraints(1,
                                                             0,
                                                             1,
                                                             1,
                                                             1.0,
                                                             0.0,
                                                             GridBagConstraints.CENTER,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(0, 0, 0, 0),
                                                             0,
                                                             0));

        setResizable(false);
        setTitleBarVisible(false);

        // Copies the owner's cursor to the dialog and the text area. A null owner fails here with
        // a NullPointerException.
        setCursor(owner.getCursor());
        messageLabel.setCursor(owner.getCursor());

        getContentPane().setLayout(new BorderLayout());
        // strings[2] is passed as the BorderLayout position for the panel.
        getContentPane().add(panel, strings[2]);

        // The starting text is computed and set before pack(), so the packed size and the centring
        // are based on it.
        final CountdownMessage msg = new CountdownMessage(this,
                                                          prefixMessage,
                                                          message,
                                                          numSeconds);
        final String messageText = msg.getText();
        messageLabel.setText(messageText);

        pack();

        final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = getSize();
        setLocation((scrSize.width / 2) - (size.width / 2),
                    (scrSize.height / 2) - (size.height / 2));

        // The timer fires every 1000 ms once started. It is only created here; setVisible(true)
        // starts it. The listener receives the same CountdownMessage, message and text area used
        // above.
        countdownTimer = new Timer(1000, new CountdownListener(this,
                                                               msg,
                                                               message,
                                                               messageLabel));
    }

    /** The ordered string table for this class. */
    private static final String[] strings;

    static {
        final char[][] t = new char[][] {
            "".toCharArray(),
            "".toCharArray(),
            "".toCharArray()};
        final String[] result = new String[t.length];
        for (int i = 0; i < t.length; ++i) {
            // each character is masked with a cycle of five keys
            for (int k = 0; k < t[i].length; ++k) {
                final int j;
                switch (k % 5) {
                    case 0:
                        j = 0x47;
                        break;
                    case 1:
                        j = 0x28;
                        break;
                    case 2:
                        j = 0x6f;
                        break;
                    case 3:
                        j = 0x68;
                        break;
                    default:
                        j = 0x4b;
                        break;
                }
                t[i][k] ^= j;
            }

            result[i] = new String(t[i]).intern();
        }

        strings = result;
    }
}
