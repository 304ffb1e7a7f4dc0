/*
 * Checks that a sortable table maps cell offsets between view order and model order after sorting,
 * and that a highlight region stays on its cell.
 */
package com.vue.exam.module.core.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel.TableColumnData;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel.TableRowData;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;

class SortableTableComponentTest {

    /**
     * Builds a row holding one column datum per given string.
     */
    private static TableRowData row(String... cells) {
        List<TableColumnData> data = new ArrayList<TableColumnData>();
        for (String cell : cells) {
            data.add(new TableColumnData(cell));
        }
        return new TableRowData(data);
    }

    @Test
    void cellOffsetsFollowTheSortOrderAndHighlightsStayWithTheirCells() {
        // One header row of two cells, then three body rows in model order: Carol, Alice, Bob.
        SortableTableModel model = new SortableTableModel(List.of(row("Name", "Age")),
                List.of(row("Carol", "41"), row("Alice", "29"), row("Bob", "35")));
        SortableTableComponent.ComponentPanel panel = new SortableTableComponent.ComponentPanel(new SortableTable(model));
        SortableTable table = panel.getTable();
        // Sorting ascending by name shows Alice, Bob, Carol, which are model rows 1, 2 and 0.
        table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));

        // body offset 0 is the first row shown (Alice, model row 1): model offset 2 header cells + 1 row * 2 + 0
        assertEquals(4, table.getModelOffsetPosition(0));
        // View body offset 3 is row 1, column 1, which is Bob's age. Bob is model row 2, so the
        // model offset is 2 + 2*2 + 1 = 7.
        assertEquals(7, table.getModelOffsetPosition(3), "Bob's age");
        // The argument here is a model body offset, and the result counts the two header cells.
        // Body offset 2 is Alice's name, shown in view row 0, so the result is 2 + 0 = 2.
        assertEquals(2, table.getViewOffsetPosition(2), "Alice shown first");
        // Body offset 0 is Carol's name, shown in view row 2, so the result is 2 + 2*2 = 6.
        assertEquals(6, table.getViewOffsetPosition(0), "Carol shown last");

        // Region 4 to 5 is Alice's name in model offsets. It is drawn at view cell 0,0 because
        // Alice is shown first.
        panel.addHighlight(Color.YELLOW, new MarkupRegion(4, 5));
        assertEquals(Color.YELLOW, table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
        panel.removeHighlight(Color.YELLOW, new MarkupRegion(4, 5));
        // Once the highlight is removed, the cell falls back to the table's own background.
        assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
    }
}
