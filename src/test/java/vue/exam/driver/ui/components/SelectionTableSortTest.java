package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The selection table's own widget (RowLimitedTable) can't load: its static decoder throws on "".
 * Its sort runs behind that point: the rows of its data model ordered by RowComparator.
 */
class SelectionTableSortTest {

    @Test
    void rowsAreSortedByTheFirstColumnThenTheNext() {
        SelectionTableComponentImpl.RowSelectionDataModel model =
                new SelectionTableComponentImpl.RowSelectionDataModel(new String[] { "Name", "No" });
        model.addRows(new SelectionTableRow[] {
                new SelectionTableRow("k1", new String[] { "Smith", "2" }),
                new SelectionTableRow("k2", new String[] { "Jones", "9" }),
                new SelectionTableRow("k3", new String[] { "Smith", "1" }) });

        SelectionTableRow[] rows = model.getRows();
        Arrays.sort(rows, new RowComparator(model));

        String[] keys = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            keys[i] = rows[i].getKey();
        }
        assertArrayEquals(new String[] { "k2", "k3", "k1" }, keys);
    }

    @Test
    void rowsWithDifferentFieldCountsCompareEqual() {
        RowComparator comparator = new RowComparator(null);
        assertEquals(0, comparator.compare(new SelectionTableRow("a", new String[] { "x" }),
                new SelectionTableRow("b", new String[] { "y", "z" })));
    }
}
