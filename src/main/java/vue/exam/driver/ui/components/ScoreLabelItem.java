/*
 * Graph data point whose text colour follows the owning score graph's look-and-feel: the colour
 * given at construction under the default theme, the controller's foreground colour under any
 * other.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.DataPoint;

final class ScoreLabelItem extends DataPoint {
    final ScoreGraphComponent graph;

    private ScoreLabelItem(final ScoreGraphComponent scoreGraph, final double value,
            final String text, final String font, final Color textColor) {
        super(value, text, font, textColor);
        this.graph = scoreGraph;
    }

    /**
     * The theme is checked on every call, so after a theme switch the next call returns the new
     * colour without rebuilding the item.
     */
    @Override public Color getTextColor() {
        if (this.graph.lookAndFeel.getTheme().isDefault()) return super.getTextColor();
        return this.graph.lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
    }

    /**
     * Package entry point; the tag only selects this overload and its value is not read.
     */
    ScoreLabelItem(final ScoreGraphComponent scoreGraph, final double value,
            final String text, final String font, final Color textColor,
            final ScoreGraphAccessTag tag) {
        this(scoreGraph, value, text, font, textColor);
    }
}
