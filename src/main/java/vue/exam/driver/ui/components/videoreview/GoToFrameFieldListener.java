package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The go-to-frame field: moves the video to the typed frame.
 */
final class GoToFrameFieldListener implements ActionListener {

    private final VideoResponseReviewDialog dialog;

    GoToFrameFieldListener(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Fires when Enter is pressed in the field; the dialog reads the typed frame itself.
        dialog.goToFrame();
    }
}
