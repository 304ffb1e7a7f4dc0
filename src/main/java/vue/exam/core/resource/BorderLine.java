package vue.exam.core.resource;

import java.awt.Color;

/**
 * One line of a border resource, drawn as a Swing border at the current zoom factor.
 */
public abstract class BorderLine implements ZoomableBorder {
    protected int thickness;
    protected Border.LineStyle lineStyle = Border.LineStyle.SOLID;
    /**
     * Starts at 1.0, so a line is drawn at its own size until a zoom factor is applied.
     */
    protected double zoomFactor = 1.0;
    protected boolean isPainted = true;
    protected Color background;

    /**
     * Gives a new line built from the same widths or settings.
     */
    public abstract BorderLine makeCopy();

    public Border.LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setIsPainted(boolean isPainted) {
        this.isPainted = isPainted;
    }
}
