package vue.exam.driver.ui.generation.swix;

import com.vue.mediaplayer.MediaPlayer;

/**
 * Holds the media player of the accommodation dialog once the dialog has made it.
 */
public class MediaPlayerHandler {

    private MediaPlayer mediaPlayer;

    public void setMediaPlayer(final MediaPlayer mediaPlayer) {
        // Replaces any player set before; null clears it.
        this.mediaPlayer = mediaPlayer;
    }
}
