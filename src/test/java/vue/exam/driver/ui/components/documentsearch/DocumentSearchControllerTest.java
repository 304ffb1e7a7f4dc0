/*
 * Tests how DocumentSearchController carries a pattern across several named search strategies,
 * moving to the next view when one runs out of matches and reporting OK, END_OF_DOCUMENT or
 * NO_HITS. Two TextView strategies, item and exhibit, are registered in that order; each is a
 * case-insensitive text that records which match offset it highlights. A single DocumentSearchInfo
 * is shared by every search in a test, so its pattern, direction and reset flag carry from call to
 * call. A last test registers a sortable table shown as a tab and checks that a hit brings that
 * tab forward.
 */
package vue.exam.driver.ui.components.documentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import com.vue.exam.module.core.ui.components.SortableTableComponent;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel.TableColumnData;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel.TableRowData;

import vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus;

class DocumentSearchControllerTest {

    /** A searchable text that records which match it highlights. */
    private static final class TextView implements DocumentSearchStrategy {
        /**
         * Lower-cased with Locale.ROOT, as the pattern is in search, so matching ignores case.
         */
        private final String text;
        /**
         * Start offsets of every match, ascending.
         */
        private final List<Integer> matches = new ArrayList<Integer>();
        /**
         * Index into matches of the highlighted match, or -1 when none is highlighted.
         */
        private int current = -1;

        TextView(final String text) {
            this.text = text.toLowerCase(Locale.ROOT);
        }

        @Override
        public boolean search(final DocumentSearchInfo info, final Color color) {
            // Only a reset info rebuilds the match list; the flag is then cleared, so later calls
            // with the same info step on from the current match.
            if (info.isReset()) {
                clearHighlight();
                final String pattern = info.getPattern().toLowerCase(Locale.ROOT);
                // Each search resumes one past the last hit, so overlapping matches are found too;
                // in "the cat sat. a cat ran." the pattern cat is found at 4 and 15.
                for (int i = text.indexOf(pattern); i >= 0; i = text.indexOf(pattern, i + 1)) {
                    matches.add(i);
                }
                current = -1;
                info.setReset(false);
            }
            final boolean forward = DocumentSearchInfo.SearchDirection.FORWARD.equals(info.getDirection());
            // With nothing highlighted, forward starts at the first match and backward at the
            // last; otherwise it steps one position. After offset 15, index 1 of 2, forward gives
            // index 2, which is out of range.
            final int next = (current < 0) ? (forward ? 0 : matches.size() - 1) : current + (forward ? 1 : -1);
            // Running off either end returns false and leaves current untouched; an empty match
            // list fails at once, since backward gives -1.
            if (next < 0 || next >= matches.size()) {
                return false;
            }
            current = next;
            return true;
        }

        @Override
        public void clearHighlight() {
            matches.clear();
            current = -1;
        }

        Integer highlighted() {
            // null when nothing is highlighted, otherwise the offset of the current match.
            return current < 0 ? null : matches.get(current);
        }
    }

    private final DocumentSearchController controller = new DocumentSearchController();
    private final TextView item = new TextView("The cat sat. A cat ran.");
    private final TextView exhibit = new TextView("No dogs here, one Cat.");
    private final DocumentSearchInfo info = new DocumentSearchInfo();

    DocumentSearchControllerTest() {
        controller.addStrategy("item", item);
        controller.addStrategy("exhibit", exhibit);
    }

    /**
     * The empty name list searches both views in registration order, as the first test shows.
     */
    private SearchStatus search(final DocumentSearchInfo.SearchDirection direction) {
        info.setDirection(direction);
        return controller.search(info, Collections.<String>emptyList());
    }

    @Test
    void findsNextAndPreviousMatchAcrossViews() {
        info.setPattern("cat");
        assertEquals(SearchStatus.OK, search(DocumentSearchInfo.SearchDirection.FORWARD));
        assertEquals(Integer.valueOf(4), item.highlighted());
        assertEquals(SearchStatus.OK, search(DocumentSearchInfo.SearchDirection.FORWARD));
        assertEquals(Integer.valueOf(15), item.highlighted());
        assertEquals(SearchStatus.OK, search(DocumentSearchInfo.SearchDirection.FORWARD));
        // The item's two matches are used up, so the third step finds cat at offset 18 in "no dogs
        // here, one cat.".
        assertEquals(Integer.valueOf(18), exhibit.highlighted());
        // Moving on to the exhibit leaves nothing highlighted in the item.
        assertEquals(null, item.highlighted());

        // The exhibit has only one match, so a further forward step reaches the end.
        assertEquals(SearchStatus.END_OF_DOCUMENT, search(DocumentSearchInfo.SearchDirection.FORWARD));

        controller.resetSearch();
        // After resetSearch, backward starts at the last view's last match, 18, and then steps to
        // the item's last match, 15.
        assertEquals(SearchStatus.OK, search(DocumentSearchInfo.SearchDirection.BACKWARD));
        assertEquals(Integer.valueOf(18), exhibit.highlighted());
        assertEquals(SearchStatus.OK, search(DocumentSearchInfo.SearchDirection.BACKWARD));
        assertEquals(Integer.valueOf(15), item.highlighted());
    }

    @Test
    void reportsNoHitsForMissingWord() {
        info.setPattern("horse");
        // Neither text holds the word, so both directions report NO_HITS.
        assertEquals(SearchStatus.NO_HITS, search(DocumentSearchInfo.SearchDirection.FORWARD));
        assertEquals(SearchStatus.NO_HITS, search(DocumentSearchInfo.SearchDirection.BACKWARD));
    }

    @Test
    void searchesOnlyTheNamedItems() {
        info.setPattern("dogs");
        info.setDirection(DocumentSearchInfo.SearchDirection.FORWARD);
        // dogs occurs only in the exhibit's text.
        assertEquals(SearchStatus.NO_HITS, controller.search(info, Collections.singletonList("item")));
        assertEquals(SearchStatus.OK, controller.search(info, Collections.singletonList("exhibit")));
    }

    @Test
    void aMatchInATableThatIsATabOfItsOwnBringsTheTabToTheFront() {
        // A table with one header column, Name, and one row, Cat.
        SortableTableComponent.ComponentPanel table = new SortableTableComponent.ComponentPanel(new SortableTable(
                new SortableTableModel(List.of(new TableRowData(List.of(new TableColumnData("Name")))),
                        List.of(new TableRowData(List.of(new TableColumnData("Cat")))))));
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("first", new JPanel());
        tabs.addTab("table", table);
        controller.addStrategy("table", new SortableTableSearch(table));
        info.setPattern("cat");
        info.setDirection(DocumentSearchInfo.SearchDirection.FORWARD);

        assertEquals(SearchStatus.OK, controller.search(info, Collections.singletonList("table")));
        // Adding tabs leaves the first one selected, so a selected table shows that the hit
        // switched tabs.
        assertSame(table, tabs.getSelectedComponent());
    }
}
