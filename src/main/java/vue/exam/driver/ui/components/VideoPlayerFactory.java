package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;

import vue.exam.core.resource.ResourceContainer;

/**
 * Creates the player of a video response item and, in review mode, shows the review of the responses.
 */
public interface VideoPlayerFactory {

    /**
     * @param container the resources
     * @param local whether the video is a local file
     * @param source where the video is
     * @param init makes the player
     * @return the player of the video
     */
    MediaPlayer createPlayer(ResourceContainer container, boolean local, String source, MediaPlayerInitializer init);

    boolean isAvailable();

    void showReview();

    void startReview();

    void closeReview();

    /** @return whether the response panel shows the frame numbers of the responses */
    default boolean isShowFrameNumbers() {
        return false;
    }

    /** Releases what the factory holds once the item is left. */
    default void dispose() {
    }
}
