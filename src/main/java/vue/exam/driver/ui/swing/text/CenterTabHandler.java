package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Center tab stops: the text up to the next tab or line end is centred on the stop.
 */
final class CenterTabHandler extends TabHandler {

    private static final char[] TAB = {'\t'};

    CenterTabHandler(final IndentedParagraphView view, final Object unused) {
        super(view);
    }

    @Override
    float nextTabStop(final float x, final int tabOffset, final TabStop tabStop) {
        // Half the span of the text after the tab lies before the stop: stop 100, span 40 gives
        // 80. Never left of x.
        return Math.max(x, position(tabStop) - view.getCharSpan(TAB, tabOffset) / 2.0f);
    }
}
