package vue.exam.driver.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.Message;

class MessageDialogFactoryImplTest {

    @Test
    void aMessageDialogAnswersWithTheButtonPressed() throws Exception {
        final DialogPage scan = new MessageDialogFactoryImpl(new AppLog(new JFrame())).createDialog(
            new Message("Scan", "Put the page on the scanner"), MessageDialogFactoryImpl.IconStyle.INFORMATION,
            MessageDialogFactoryImpl.AvailableButtons.SCAN_CANCEL);
        final Timer press = new Timer(300, e -> {
            for (Window window : Window.getWindows()) {
                final JButton cancel = window.isShowing() ? button(window, "CANCEL") : null;
                if (cancel != null) {
                    cancel.doClick();
                }
            }
        });
        press.setRepeats(false);
        press.start();
        final DialogButton[] answer = new DialogButton[1];

        SwingUtilities.invokeAndWait(() -> answer[0] = scan.show());

        assertEquals(DialogButton.CANCEL, answer[0]);
    }

    private static JButton button(final Container root, final String command) {
        for (Component child : root.getComponents()) {
            if (child instanceof JButton && command.equals(((JButton) child).getActionCommand())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                final JButton found = button((Container) child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
