/*
 * Checks the order of rows that the selection table component's available-table model holds after
 * setInputs, and that RowComparator treats rows of different field counts as equal. The component
 * is built with a look-and-feel controller, the English resources and a failure handler.
 */
package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.simulator.CriticalFailureHandler;

/** The selection table component sorts the rows it is given by the first column, then the next. */
class SelectionTableSortTest {

    @Test
    void rowsAreSortedByTheFirstColumnThenTheNext() throws Exception {
        SelectionTableComponentImpl table = new SelectionTableComponentImpl(new LookAndFeelController(),
                new ResourceProviderAdaptor(new XMLResourceProvider(
                        getClass().getResourceAsStream("/vue/exam/core/resource/en-US.xml"), true)),
                new CriticalFailureHandler());
        // Rows given as Smith 2 (k1), Jones 9 (k2), Smith 1 (k3); sorted by name, then by the
        // second field, they become Jones (k2), Smith 1 (k3), Smith 2 (k1).
        table.setInputs(new RowInput(new String[] { "Name", "No" }, new Integer[] { 1, 1 }, new SelectionTableRow[] {
                new SelectionTableRow("k1", new String[] { "Smith", "2" }),
                new SelectionTableRow("k2", new String[] { "Jones", "9" }),
                new SelectionTableRow("k3", new String[] { "Smith", "1" }) }), null);

        // The sorted rows are read back from the model of availableTable, not from the input
        // given.
        SelectionTableRow[] rows = ((SelectionTableComponentImpl.RowSelectionDataModel) table.availableTable.getModel())
                .getRows();
        // Only the keys are compared, so the expectation does not depend on the field values.
        String[] keys = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            keys[i] = rows[i].getKey();
        }
        assertArrayEquals(new String[] { "k2", "k3", "k1" }, keys);
    }

    @Test
    void rowsWithDifferentFieldCountsCompareEqual() {
        // The comparator is built with null.
        RowComparator comparator = new RowComparator(null);
        // The first fields "x" and "y" differ, yet the result is 0: when the field counts differ,
        // the rows compare equal.
        assertEquals(0, comparator.compare(new SelectionTableRow("a", new String[] { "x" }),
                new SelectionTableRow("b", new String[] { "y", "z" })));
    }
}
