package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Left (and bar) tab stops: the text starts at the stop.
 */
final class LeftTabHandler extends TabHandler {

    LeftTabHandler(final IndentedParagraphView view, final Object unused) {
        super(view);
    }

    @Override
    float nextTabStop(final float x, final int tabOffset, final TabStop tabStop) {
        // The text starts exactly on the stop; the width of the following text plays no part.
        return position(tabStop);
    }
}
