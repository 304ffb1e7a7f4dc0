package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Finds where the text after a tab starts, for one kind of tab stop alignment.
 */
abstract class TabHandler {

    /**
     * The paragraph whose text is measured and whose tab base the stops are relative to.
     */
    final IndentedParagraphView view;

    TabHandler(final IndentedParagraphView view) {
        this.view = view;
    }

    /**
     * @param x the position of the tab character
     * @param tabOffset the document offset of the tab character
     * @param tabStop the tab stop that follows x
     * @return the position the text after the tab starts at
     */
    abstract float nextTabStop(float x, int tabOffset, TabStop tabStop);

    /** @return the position of the tab stop in the paragraph */
    final float position(final TabStop tabStop) {
        // Stop positions are relative to the paragraph's tab base: base 20, stop 72 gives 92.
        return view.tabBase() + tabStop.getPosition();
    }
}
