package vue.exam.driver.ui.components.scannedresponse;

/**
 * Shows a new status text on the status panel (run on the event thread).
 */
final class StatusUpdater implements Runnable {

    private final ScannedResponseStatusPanel panel;

    private final String text;

    StatusUpdater(final ScannedResponseStatusPanel panel, final String text) {
        this.panel = panel;
        this.text = text;
    }

    @Override
    public void run() {
        // The label is changed directly, so this must run on the event thread, as Swing requires.
        panel.statusLabel.setText(text);
    }
}
