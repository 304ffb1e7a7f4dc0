package vue.exam.driver.ui.generation.templating.model;

import java.awt.Dimension;

/**
 * Sizes of dialogs: limited to a maximum, or raised to a minimum, side by side.
 */
final class DimensionUtils {

    /** The fallback branches of the dialog models are taken when set. */
    static boolean fallbackMode;

    private DimensionUtils() {
    }

    /** The size, no larger than the limit on either side (a null limit leaves it). */
    static Dimension limitTo(final Dimension size, final Dimension limit) {
        if (size == null || limit == null) {
            return size;
        }
        // For example, 900 by 700 limited to 800 by 600 gives 800 by 600, and 500 by 700 gives 500
        // by 600.
        return new Dimension(Math.min(size.width, limit.width), Math.min(size.height, limit.height));
    } // limitTo

    /** The size, no smaller than the minimum on either side (a null minimum leaves it). */
    static Dimension atLeast(final Dimension minimum, final Dimension size) {
        if (size == null || minimum == null) {
            // When either side is null, the other is returned, and null only when both are null.
            return size == null ? minimum : size;
        }
        return new Dimension(Math.max(size.width, minimum.width), Math.max(size.height, minimum.height));
    } // atLeast
}
