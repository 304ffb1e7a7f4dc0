package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The previous button: moves the video to the previous boundary.
 */
final class PreviousFrameButtonListener implements ActionListener {

    private final VideoResponseReviewDialog dialog;

    PreviousFrameButtonListener(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The dialog decides where the previous boundary is; this listener only forwards the
        // click.
        dialog.navigatePrevious();
    }
}
