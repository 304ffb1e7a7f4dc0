package vue.exam.driver.ui.components.documentsearch;

import java.awt.Color;

/**
 * Searches one searchable view (a text pane, a table) for the pattern of a search.
 */
public interface DocumentSearchStrategy {

    /**
     * Moves to the next match in the direction of the search and highlights it.
     *
     * @return false when the view holds no further match in that direction
     */
    boolean search(DocumentSearchInfo searchInfo, Color highlightColor);

    /** Removes the highlight of the current match and forgets the matches. */
    void clearHighlight();
}
