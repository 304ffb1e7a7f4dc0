package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fits the scanned image anew when another view option is chosen.
 */
class ViewOptionsListener implements ActionListener {
    private final ImageViewerControlPanel panel;

    ViewOptionsListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Refits on every action event, whatever its source; the event itself is not read.
        panel.updateView();
    }
}
