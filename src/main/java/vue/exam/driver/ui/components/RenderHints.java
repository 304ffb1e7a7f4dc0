package vue.exam.driver.ui.components;

/**
 * The rendering hints of a page: whether text is drawn anti-aliased.
 */
public class RenderHints implements MediaSource {

    private final boolean antiAliasingEnabled;

    /**
     * Fixed at construction; a change needs a new instance handed down to the page.
     */
    public RenderHints(final boolean antiAliasingEnabled) {
        this.antiAliasingEnabled = antiAliasingEnabled;
    }

    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }
}
