package vue.exam.driver.control.printing;

import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Color;

/**
 * A sliceable text on which markup (highlights and strikethrough) is painted.
 */
public interface MarkupTarget extends Sliceable {

    void addHighlight(Color color, MarkupRegion region);

    /**
     * Moves a highlight of the given colour from the old region to the new.
     */
    void changeHighlight(Color color, MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeHighlight(Color color, MarkupRegion region);

    /**
     * Highlights carry a colour; strikethrough has none, so its methods take only regions.
     */
    void addStrikethrough(MarkupRegion region);

    void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeStrikethrough(MarkupRegion region);

    /**
     * Clears the current selection.
     */
    void removeExistingSelection();
}
