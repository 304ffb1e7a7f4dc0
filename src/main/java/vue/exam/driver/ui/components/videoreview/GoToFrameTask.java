package vue.exam.driver.ui.components.videoreview;

import com.vue.mediaplayer.MediaPlayer;

/**
 * Moves the player to the frame typed in the go-to-frame field (run on the event thread).
 */
final class GoToFrameTask implements Runnable {

    private final VideoResponseReviewDialog dialog;

    private final MediaPlayer player;

    GoToFrameTask(final VideoResponseReviewDialog dialog, final MediaPlayer player) {
        this.dialog = dialog;
        this.player = player;
    }

    @Override
    public void run() {
        // Spaces around the text are trimmed; text that is not a whole number throws
        // NumberFormatException out of run.
        final int frame = Integer.parseInt(dialog.goToFrameField.getText().trim());
        dialog.updateFrameLimits(player.getCurrentFrame(), frame);
    }
}
