package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/**
 * The bar of a graph: the value it reaches and its fill color.
 */
public class BarData {

    private final double value;

    private final Color fillColor;

    public BarData(final double value, final Color fillColor) {
        this.value = value;
        this.fillColor = fillColor;
    }

    public double getValue() {
        return value;
    }

    public Color getFillColor() {
        return fillColor;
    }
}
