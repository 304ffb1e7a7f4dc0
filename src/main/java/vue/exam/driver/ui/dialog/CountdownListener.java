package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * Counts the status dialog's message down once a second and hides the dialog when the time is up.
 */
class CountdownListener implements ActionListener {
    private final StatusDialog dialog;
    private final CountdownMessage countdown;
    private final JTextComponent messageLabel;

    CountdownListener(final StatusDialog dialog, final CountdownMessage countdown, final String message,
            final JTextComponent messageLabel) {
        this.dialog = dialog;
        this.countdown = countdown;
        this.messageLabel = messageLabel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Ticks before updating the text, so the first firing already shows one second less: a
        // start of 5 shows 4.
        final boolean running = countdown.tick();
        messageLabel.setText(countdown.getText());
        if (!running) {
            dialog.setVisible(false);
        }
    } // actionPerformed
}
