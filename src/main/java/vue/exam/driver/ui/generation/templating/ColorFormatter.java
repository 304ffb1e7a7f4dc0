package vue.exam.driver.ui.generation.templating;

import java.awt.Color;

/**
 * Writes colours the way the templates take them: {@code #rrggbb}.
 */
public final class ColorFormatter {

    private ColorFormatter() {
    }

    public static String format(final Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
