package com.vue.exam.module.ui.markup;

import java.awt.Color;

/**
 * A component whose text the candidate may mark up: highlight or strike through.
 */
public interface MarkupComponent {

    /**
     * Lets the component take markup.
     *
     * @param markupController hears the selections
     * @param selectionColor the colour of a selection
     * @param isGridGranularityActive whether selections snap to the cells of a grid
     * @param textSelectionEnabled whether text may be selected
     */
    void configure(MarkupController markupController, Color selectionColor, boolean isGridGranularityActive,
            boolean textSelectionEnabled);

    void addHighlight(Color color, MarkupRegion region);

    void changeHighlight(Color color, MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeHighlight(Color color, MarkupRegion region);

    void addStrikethrough(MarkupRegion region);

    void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeStrikethrough(MarkupRegion region);

    /** Lets go of what {@link #configure} took. */
    void release();
}
