package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The add button of a selection table: moves the marked available rows to the selected rows.
 */
final class SelectionTableAddListener implements ActionListener {

    private final SelectionTableComponentImpl table;

    SelectionTableAddListener(final SelectionTableComponentImpl table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        table.moveSelectedRows(table.availableTable, table.selectedTable);
    }
}
