/*
 * Activates the window descriptor under the table cursor when a RolloverTable receives a single
 * click. The cell is read at the table's current cursor row and column rather than at the click
 * point.
 */
package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowDescriptorClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent event) {
        // A double click reports count 2 and does nothing here; only its first click, with count
        // 1, activates the descriptor.
        if (event.getClickCount() == 1) {
            RolloverTable table = (RolloverTable) event.getComponent();

            WindowDescriptor windowDescriptor =
                    (WindowDescriptor) table.getValueAt(table.getCurrentCursorRow(), table.getCurrentCursorColumn());

            windowDescriptor.activate();
        }


    }

    private WindowDescriptorClickListener() {
    }

    WindowDescriptorClickListener(PrivateAccessTag tag) {
        this();
    }
}
