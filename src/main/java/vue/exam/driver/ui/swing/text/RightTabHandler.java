package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Right tab stops: the text up to the next tab or line end ends at the stop.
 */
final class RightTabHandler extends TabHandler {

    private static final char[] TAB = {'\t'};

    RightTabHandler(final IndentedParagraphView view, final Object unused) {
        super(view);
    }

    @Override
    float nextTabStop(final float x, final int tabOffset, final TabStop tabStop) {
        // The following text ends at the stop: stop 100, span 40 gives 60. Never left of x.
        return Math.max(x, position(tabStop) - view.getCharSpan(TAB, tabOffset));
    }
}
