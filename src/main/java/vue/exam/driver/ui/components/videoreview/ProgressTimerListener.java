package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.vue.mediaplayer.MediaPlayer;

/**
 * The progress timer of the video review: shows the playing position and stops at the end frame.
 */
final class ProgressTimerListener implements ActionListener {

    private final VideoResponseReviewDialog dialog;

    ProgressTimerListener(final VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final MediaPlayer player = dialog.dialogModel.getPlayer();
        // Updates only while playing and short of the end frame; a stopped player and the end
        // frame itself both go to endFrameReached.
        if (player.isPlaying() && player.getCurrentFrame() < dialog.dialogModel.getEndFrame()) {
            dialog.updateProgressDetails();
        } else {
            dialog.endFrameReached();
        }
    }
}
