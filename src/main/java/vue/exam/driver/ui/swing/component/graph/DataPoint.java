package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/**
 * A labelled tick mark of a graph at a value. Data points are ordered by their values.
 */
public class DataPoint implements Comparable<DataPoint> {

    /** Debug state read by the graph components; they draw normally while it is 0. */
    public static int state;

    private final double value;

    private final String label;

    private final String alignment;

    private final Color textColor;

    /**
     * @param value where the tick mark is
     * @param label its label, or null for none
     * @param alignment how the label is aligned to the tick mark, or null for centred
     * @param textColor the color of the label
     */
    public DataPoint(final double value, final String label, final String alignment, final Color textColor) {
        this.value = value;
        // A null label or alignment is stored as an empty string, so the getters never return
        // null.
        this.label = (label == null) ? "" : label;
        this.alignment = (alignment == null) ? "" : alignment;
        this.textColor = textColor;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getAlignment() {
        return alignment;
    }

    public Color getTextColor() {
        return textColor;
    }

    @Override
    public int compareTo(final DataPoint other) {
        // Points of equal value compare as equal, so a sorted set such as GraphModel's keeps only
        // one of them.
        return Double.compare(value, other.value);
    }
}
