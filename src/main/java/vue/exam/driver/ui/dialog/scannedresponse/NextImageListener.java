package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the next scanned image when its button is pressed.
 */
class NextImageListener implements ActionListener {
    private final ImageViewerControlPanel panel;

    NextImageListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only delegates; what moving next does at the last image is up to the panel.
        panel.moveNext();
    }
}
