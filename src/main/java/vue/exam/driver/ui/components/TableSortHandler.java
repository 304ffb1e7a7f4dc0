/*
 * Holder that ties a label, a RolloverTable and that table's row sorter together; the fields are
 * set once, and callers read them through static accessors that take the holder.
 */
package vue.exam.driver.ui.components;

import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import vue.exam.core.ui.swing.components.RolloverTable;

class TableSortHandler {
    final JLabel label;
    final RolloverTable table;
    final TableRowSorter<TableModel> sorter;

    TableSortHandler(JLabel label, RolloverTable table, TableRowSorter<TableModel> sorter) {
        this.label = label;
        this.table = table;
        this.sorter = sorter;
    }

    /**
     * The fourth argument is discarded, so this behaves exactly like the three-argument
     * constructor.
     */
    TableSortHandler(JLabel label, RolloverTable table, TableRowSorter<TableModel> sorter, Object unused) {
        this(label, table, sorter);
    }

    static RolloverTable getTable(TableSortHandler handler) {
        return handler.table;
    }

    static JLabel getLabel(TableSortHandler handler) {
        return handler.label;
    }

    static TableRowSorter<TableModel> getSorter(TableSortHandler handler) {
        return handler.sorter;
    }
}
