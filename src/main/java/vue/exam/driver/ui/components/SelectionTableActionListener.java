/*
 * Refreshes the owning selection table component whenever an action event arrives.
 */
package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the selection table content when an action is performed.
 */
class SelectionTableActionListener implements ActionListener {

    /** adapter */
    final SelectionTableComponentImpl.SelectionTableAdapter adapter;
    
    SelectionTableActionListener(final SelectionTableComponentImpl.SelectionTableAdapter adapter) {
        super();
        
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The event is never inspected; every action rebuilds the content from the owner's
        // available and selected tables.
        this.adapter.owner.changeTableContent(this.adapter.owner.availableTable, this.adapter.owner.selectedTable);
   }

}
