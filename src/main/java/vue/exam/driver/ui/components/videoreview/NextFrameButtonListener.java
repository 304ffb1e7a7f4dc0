package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The next button: moves the video to the next boundary.
 */
final class NextFrameButtonListener implements ActionListener {

    private final VideoResponseReviewDialog dialog;

    NextFrameButtonListener(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The dialog decides where the next boundary is; this listener only forwards the click.
        dialog.navigateNext();
    }
}
