package vue.exam.driver.ui.components;

import vue.exam.driver.ui.ComponentUpdate;

/**
 * Something laid out on a page that takes the look-and-feel values handed down to the page.
 */
public interface LayoutItem {

    void apply(ColorSchemeHolder colorScheme);

    void apply(ComponentUpdate update);

    void apply(FontSpec fontSpec);

    void apply(HighlightDecoration highlightDecoration);

    void apply(LayoutSpec layoutSpec);

    void apply(MediaHolder mediaHolder);

    void apply(RenderHints hints);

    void apply(ZoomEntry zoomEntry);

    /**
     * ContentView hands the update to every component to undo an earlier apply(ComponentUpdate).
     */
    void revert(ComponentUpdate update);
}
