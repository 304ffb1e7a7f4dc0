package vue.exam.driver.ui.components.videoreview;

/**
 * Starts playing the video and the progress timer (run on the event thread).
 */
final class PlayTask implements Runnable {

    private final VideoResponseReviewDialog dialog;

    PlayTask(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Playback starts before the timer, since a tick that finds the player not playing ends
        // the review.
        dialog.dialogModel.getPlayer().playMedia();
        dialog.start();
    }
}
