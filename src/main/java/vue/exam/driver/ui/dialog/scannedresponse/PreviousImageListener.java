package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the previous scanned image when its button is pressed.
 */
class PreviousImageListener implements ActionListener {
    private final ImageViewerControlPanel panel;

    PreviousImageListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only delegates; what moving back does at the first image is up to the panel.
        panel.movePrevious();
    }
}
