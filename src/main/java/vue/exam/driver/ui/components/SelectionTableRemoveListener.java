package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The remove button of a selection table: moves the marked selected rows back to the available rows.
 */
final class SelectionTableRemoveListener implements ActionListener {

    private final SelectionTableComponentImpl table;

    SelectionTableRemoveListener(final SelectionTableComponentImpl table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        table.moveSelectedRows(table.selectedTable, table.availableTable);
    }
}
