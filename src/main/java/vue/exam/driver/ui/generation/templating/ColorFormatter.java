package vue.exam.driver.ui.generation.templating;

import java.awt.Color;

import vue.exam.driver.ui.components.TextStyle;

/**
 * Writes colours the way the templates take them: {@code #rrggbb}.
 */
public final class ColorFormatter {

    private ColorFormatter() {
    }

    public static String format(final Color color) {
        return TextStyle.toHexString(color);
    }
}
