package vue.exam.driver.ui.components.documentsearch;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs a document search over the searchable views of the current item and its exhibits,
 * one view after the other in the order they were registered.
 */
public final class DocumentSearchController {

    /**
     * Logs only at debug level, when a search runs out of matches.
     */
    private static final Logger LOG = Logger.getLogger(DocumentSearchController.class);

    /** The outcome of one search step. */
    public enum SearchStatus {
        OK("match found"),
        NO_HITS("no match"),
        END_OF_DOCUMENT("end of document");

        public final String description;

        SearchStatus(final String description) {
            this.description = description;
        }
    }

    private static final Color HIGHLIGHT_COLOR = Color.YELLOW;

    /** Registered identifiers with the strategies of their views. */
    private final Map<String, List<DocumentSearchStrategy>> strategies =
        new LinkedHashMap<String, List<DocumentSearchStrategy>>();

    private DocumentSearchStrategy current;

    /**
     * Stays true after the matches run out, until resetSearch. This tells END_OF_DOCUMENT apart
     * from NO_HITS.
     */
    private boolean found;

    /**
     * Registers a searchable page (an item or an exhibit) under its identifier.
     */
    public synchronized void register(final String identifier) {
        // Registering twice keeps the existing list and its strategies.
        if (!strategies.containsKey(identifier)) {
            strategies.put(identifier, new ArrayList<DocumentSearchStrategy>());
        }
    } // register

    /**
     * Adds the search strategy of one view of the page with the given identifier.
     */
    public synchronized void addStrategy(final String identifier, final DocumentSearchStrategy strategy) {
        register(identifier);
        strategies.get(identifier).add(strategy);
    } // addStrategy

    /**
     * Removes all pages and their strategies.
     */
    public synchronized void clear() {
        // Highlights are removed before the strategies are dropped; in the other order they would
        // stay visible.
        resetSearch();
        strategies.clear();
    } // clear

    /**
     * Removes the highlights and starts the next search from the beginning.
     */
    public synchronized void resetSearch() {
        for (final List<DocumentSearchStrategy> list : strategies.values()) {
            for (final DocumentSearchStrategy strategy : list) {
                strategy.clearHighlight();
            }
        }
        current = null;
        found = false;
    } // resetSearch

    /**
     * Moves to the next match in the direction of the search.
     *
     * @param searchInfo the pattern and direction
     * @param itemNames the identifiers to search; all registered ones when empty
     * @return OK on a match, END_OF_DOCUMENT when the matches are used up, NO_HITS when there are none
     */
    public synchronized SearchStatus search(final DocumentSearchInfo searchInfo, final List<String> itemNames) {
        // A null or empty itemNames searches every registered page.
        final List<DocumentSearchStrategy> order = new ArrayList<DocumentSearchStrategy>();
        for (final Map.Entry<String, List<DocumentSearchStrategy>> entry : strategies.entrySet()) {
            if (itemNames == null || itemNames.isEmpty() || itemNames.contains(entry.getKey())) {
                order.addAll(entry.getValue());
            }
        }
        // With nothing to search or an empty pattern, this returns at once and leaves highlights
        // alone.
        if (order.isEmpty() || searchInfo.getPattern().length() == 0) {
            return SearchStatus.NO_HITS;
        }
        final boolean forward = DocumentSearchInfo.SearchDirection.FORWARD.equals(searchInfo.getDirection());
        // Resumes at the view of the last match, or -1 if there is none.
        int index = order.indexOf(current);
        if (searchInfo.isReset() || index < 0) {
            // A fresh search starts at the first view going forward and at the last view going
            // backward.
            index = forward ? 0 : order.size() - 1;
            // Tells the view that it must collect its matches anew.
            searchInfo.setReset(true);
        }
        while (index >= 0 && index < order.size()) {
            final DocumentSearchStrategy strategy = order.get(index);
            if (strategy.search(searchInfo, HIGHLIGHT_COLOR)) {
                current = strategy;
                found = true;
                return SearchStatus.OK;
            }
            // A view with no more matches loses its highlight, and the next view starts fresh. For
            // example, going forward over A, B, C from B: if B is exhausted, C is searched with
            // reset.
            strategy.clearHighlight();
            searchInfo.setReset(true);
            index += forward ? 1 : -1;
        }
        // Forgetting the view makes the next call start over from the first or last view.
        current = null;
        LOG.debug("search ended, found: " + found);
        return found ? SearchStatus.END_OF_DOCUMENT : SearchStatus.NO_HITS;
    } // search
}
