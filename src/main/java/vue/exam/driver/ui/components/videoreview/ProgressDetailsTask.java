package vue.exam.driver.ui.components.videoreview;

/**
 * Shows the current frame on the progress bar and its details on the details panel (run on the event thread).
 */
final class ProgressDetailsTask implements Runnable {

    private final VideoResponseReviewDialog dialog;

    ProgressDetailsTask(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Read once, so the bar and the details show the same frame while the video plays.
        final int frame = dialog.dialogModel.getPlayer().getCurrentFrame();
        // Either view may be null and is then skipped.
        if (dialog.progressBar != null) {
            dialog.progressBar.updateCurrentFrame(frame);
        }
        if (dialog.frameDetailsPanel != null) {
            dialog.frameDetailsPanel.showFrame(frame);
        }
    }
}
