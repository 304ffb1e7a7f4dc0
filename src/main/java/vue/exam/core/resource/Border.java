package vue.exam.core.resource;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * A border resource: an inner and an optional outer border line.
 */
public class Border {

    /** The style of the line a border is drawn with. */
    public enum LineStyle {
        SOLID, DASHED;

        /**
         * A solid line is a plain stroke of the given width. A dashed line uses butt caps and
         * mitred joins.
         */
        public Stroke getStroke(int thickness) {
            if (this == SOLID)
                return new BasicStroke(thickness);
            // Dash and gap are each three times the thickness, with a thickness below 1 counted as
            // 1. Thickness 2 gives 6 on and 6 off; thickness 0 gives 3.
            float dash = Math.max(1, thickness) * 3f;
            return new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { dash, dash }, 0f);
        } // getStroke
    }

    private final BorderLine inner;
    private final BorderLine outer;

    /**
     * outer may be null when the border has only an inner line.
     */
    public Border(BorderLine inner, BorderLine outer) {
        this.inner = inner;
        this.outer = outer;
    }

    public BorderLine getInnerBorderLine() {
        return inner;
    }

    public BorderLine getOuterBorderLine() {
        return outer;
    }

    /** @return the Swing border of this resource, outer line around inner line */
    public javax.swing.border.Border getBorder() {
        // Wraps this resource anew on every call.
        return new ZoomableCompoundBorder(this).getBorder();
    }
}
