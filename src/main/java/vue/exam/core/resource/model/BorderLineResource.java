/*
 * Holds one line of a border in one of three forms, built only through the three static factories.
 * Each factory passes the style and painted flag to the private constructor and fills just the
 * fields its form uses, so the other fields stay null or zero. Each factory also sets all four
 * side widths, so a caller can read the space a line takes from the width getters without first
 * checking its style.
 */
package vue.exam.core.resource.model;

/**
 * One line of a border: a single coloured line, a bevel of four colours or empty space of given widths.
 */
public class BorderLineResource {

    /** How the line is drawn. */
    public enum BorderStyle {
        LINE, BEVEL, EMPTY
    }

    /** The stroke of the line. */
    public enum LineStyle {
        SOLID, DASHED
    }

    private BorderStyle borderStyle;
    /**
     * SOLID is the default, so an empty line, whose factory sets no stroke, still reports SOLID
     * rather than null.
     */
    private LineStyle lineStyle = LineStyle.SOLID;
    private boolean painted;
    private int thickness;
    private ColorResource color;
    private ColorResource highlightOuterColor;
    private ColorResource highlightInnerColor;
    private ColorResource shadowOuterColor;
    private ColorResource shadowInnerColor;
    private int topWidth;
    private int leftWidth;
    private int bottomWidth;
    private int rightWidth;

    private BorderLineResource(BorderStyle borderStyle, boolean painted) {
        this.borderStyle = borderStyle;
        this.painted = painted;
    }

    /**
     * An empty line is never painted and has no colour or thickness. It is the only form whose
     * four side widths can differ from one another.
     */
    public static BorderLineResource createEmptyBorderLine(int top, int left, int bottom, int right) {
        BorderLineResource line = new BorderLineResource(BorderStyle.EMPTY, false);
        line.topWidth = top;
        line.leftWidth = left;
        line.bottomWidth = bottom;
        line.rightWidth = right;
        return line;
    } // createEmptyBorderLine

    /**
     * Here the painted flag comes from the caller, so a single line can take up its width without
     * being drawn.
     */
    public static BorderLineResource createSingleBorderLine(ColorResource color, LineStyle lineStyle, int thickness, boolean painted) {
        BorderLineResource line = new BorderLineResource(BorderStyle.LINE, painted);
        line.color = color;
        line.lineStyle = lineStyle;
        line.thickness = thickness;
        // A single line takes its thickness on every side: thickness 3 gives top, left, bottom and
        // right widths of 3.
        line.topWidth = line.leftWidth = line.bottomWidth = line.rightWidth = thickness;
        return line;
    } // createSingleBorderLine

    public static BorderLineResource createBeveledBorderLine(ColorResource highlightOuter, ColorResource highlightInner,
            ColorResource shadowOuter, ColorResource shadowInner, LineStyle lineStyle, int thickness) {
        // A bevel is always painted, whatever its colours.
        BorderLineResource line = new BorderLineResource(BorderStyle.BEVEL, true);
        line.highlightOuterColor = highlightOuter;
        line.highlightInnerColor = highlightInner;
        line.shadowOuterColor = shadowOuter;
        line.shadowInnerColor = shadowInner;
        line.lineStyle = lineStyle;
        line.thickness = thickness;
        // A bevel draws an outer and an inner ring of colours, so each side is twice the
        // thickness: thickness 2 gives widths of 4 on all four sides.
        line.topWidth = line.leftWidth = line.bottomWidth = line.rightWidth = 2 * thickness;
        return line;
    } // createBeveledBorderLine

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public boolean isPainted() {
        return painted;
    }

    public int getThickness() {
        return thickness;
    }

    public ColorResource getColor() {
        return color;
    }

    public ColorResource getHighlightOuterColor() {
        return highlightOuterColor;
    }

    public ColorResource getHighlightInnerColor() {
        return highlightInnerColor;
    }

    public ColorResource getShadowOuterColor() {
        return shadowOuterColor;
    }

    public ColorResource getShadowInnerColor() {
        return shadowInnerColor;
    }

    public int getTopWidth() {
        return topWidth;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    public int getRightWidth() {
        return rightWidth;
    }
}
