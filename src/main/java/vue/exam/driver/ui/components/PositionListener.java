package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPositionListener;

/**
 * Follows the playing position of a video response: once the video has ended, the component takes no
 * further responses.
 */
final class PositionListener implements MediaPositionListener {

    private final VideoResponseComponent component;

    PositionListener(final VideoResponseComponent component, final Object unused) {
        this.component = component;
    }

    @Override
    public void mediaAtStart() {
        // nothing to do when the video starts again
    }

    @Override
    public void mediaAtEnd() {
        // Only the end matters: once the video ends the component stops being ready, and a restart
        // does not make it ready again here.
        component.clearReady();
    }
}
