package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Decimal tab stops: the decimal point of the number after the tab is put on the stop
 * (without a point, the number ends at the stop).
 */
final class DecimalTabHandler extends TabHandler {

    private static final char[] DECIMAL = {'\t', '.'};

    DecimalTabHandler(final IndentedParagraphView view, final Object unused) {
        super(view);
    }

    @Override
    float nextTabStop(final float x, final int tabOffset, final TabStop tabStop) {
        // The span up to the next tab or point ends at the stop: stop 100, span 30 gives 70. Never
        // left of x.
        return Math.max(x, position(tabStop) - view.getCharSpan(DECIMAL, tabOffset));
    }
}
