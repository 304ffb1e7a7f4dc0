package vue.exam.driver.ui.components;

/**
 * The measures of one laid out line of rich text: ascent, descent, width and paragraph alignment.
 */
public final class LineMetrics {

    private final int ascent;

    private final int descent;

    private final int width;

    private final int alignment;

    /**
     * @param alignment a {@link javax.swing.text.StyleConstants} alignment
     */
    public LineMetrics(final int ascent, final int descent, final int width, final int alignment) {
        // Kept as given; nothing checks that the measures are non-negative.
        this.ascent = ascent;
        this.descent = descent;
        this.width = width;
        this.alignment = alignment;
    }

    public int getAscent() {
        return ascent;
    }

    /** @return the ascent plus the descent */
    public int getHeight() {
        return ascent + descent;
    }

    public int getWidth() {
        return width;
    }

    public int getAlignment() {
        return alignment;
    }
}
