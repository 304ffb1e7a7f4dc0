package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The remove button of a selection table: moves the marked selected rows back to the available rows.
 */
class SelectionTableRemoveListener implements ActionListener {

    final SelectionTableComponentImpl.SelectionTableAdapter adapter;

    SelectionTableRemoveListener(final SelectionTableComponentImpl.SelectionTableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // Rows move from the selected table, the source, into the available table, the target.
        this.adapter.owner.changeTableContent(this.adapter.owner.selectedTable, this.adapter.owner.availableTable);
    }
}
