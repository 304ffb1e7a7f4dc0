package vue.exam.driver.ui.swing.text.zoom;

/**
 * The zoom factor a styled text is shown at (1 is 100%).
 */
public final class ZoomFactor {

    private final float factor;

    public ZoomFactor(final float factor) {
        // Zero and negative factors are refused; 1 shows the text at its own size.
        if (factor <= 0f) {
            throw new IllegalArgumentException("zoom factor must be positive: " + factor);
        }
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }
}
