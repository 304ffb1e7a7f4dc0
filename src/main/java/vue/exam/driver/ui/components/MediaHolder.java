/*
 * Holds a fixed Media value and replaces a null argument with Media.DEFAULT_SCREEN, which getMedia
 * then returns.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;

public class MediaHolder implements MediaSource {

    private final Media media;

    public MediaHolder(Media media) {
        this.media = media == null ? Media.DEFAULT_SCREEN : media;
    }

    public Media getMedia() {
        return media;
    }

}
