/*
 * An empty Swing border of four widths scaled by the zoom factor, built lazily by getBorder and
 * cached until applyZoomFactor clears it.
 */
package vue.exam.core.resource;

import javax.swing.border.EmptyBorder;

/**
 * A border line that takes room but draws nothing.
 */
public class BorderEmpty extends BorderLine {
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;
    /**
     * Null until the first getBorder after construction or after a zoom change.
     */
    private EmptyBorder border;

    public BorderEmpty(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void applyZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
        border = null;
    }

    public javax.swing.border.Border getBorder() {
        if (border == null)
            border = new EmptyBorder(scale(top), scale(left), scale(bottom), scale(right));
        return border;
    } // getBorder

    private int scale(int width) {
        // The cast truncates toward zero, so width 5 at zoom 1.5 gives 7.
        return (int) (width * zoomFactor);
    }

    public BorderLine makeCopy() {
        // The copy starts at the BorderLine default zoom of 1.0, not at this line's zoom factor.
        return new BorderEmpty(top, left, bottom, right);
    }
}
