package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controllers.VideoResponseController;

/**
 * The player factory of a video response item outside review mode: it plays the video; there is no review to show.
 */
public final class VideoResponseView implements VideoPlayerFactory {

    private final VideoResponseController controller;

    private final UiController uiController;

    public VideoResponseView(final VideoResponseController controller, final UiController uiController) {
        this.controller = controller;
        this.uiController = uiController;
    }

    /**
     * The container, the local flag and the source are not used; the initializer alone makes the
     * player.
     */
    @Override
    public MediaPlayer createPlayer(final ResourceContainer container, final boolean local, final String source,
                                    final MediaPlayerInitializer init) {
        return init.makePlayer();
    }

    /**
     * Always true, as playing needs nothing beyond the initializer.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * The three review methods do nothing here, so callers may invoke them in any mode.
     */
    @Override
    public void showReview() {
        // no review outside review mode
    }

    @Override
    public void startReview() {
        // no review outside review mode
    }

    @Override
    public void closeReview() {
        // no review outside review mode
    }
}
