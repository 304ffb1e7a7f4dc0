/*
 * Bar whose fill colour follows the score graph's theme: the constructor colour for the default
 * theme, the look-and-feel foreground colour for any other.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.BarData;

final class ScoreSeriesItem extends BarData {
    final ScoreGraphComponent graph;

    private ScoreSeriesItem(final ScoreGraphComponent scoreGraph, final double value,
            final Color fillColor) {
        super(value, fillColor);
        this.graph = scoreGraph;
    }

    /**
     * Evaluated on each call, so the colour returned always reflects the theme current at that
     * moment.
     */
    @Override public Color getFillColor() {
        if (this.graph.lookAndFeel.getTheme().isDefault()) return super.getFillColor();
        return this.graph.lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
    }

    /**
     * Tag-typed overload for package callers; the tag value is not read.
     */
    ScoreSeriesItem(final ScoreGraphComponent scoreGraph, final double value,
            final Color fillColor, final ScoreGraphAccessTag tag) {
        this(scoreGraph, value, fillColor);
    }
}
