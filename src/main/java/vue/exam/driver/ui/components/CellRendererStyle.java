/*
 * Strategy that styles a combo-box cell renderer using the JList it is drawn for.
 */
package vue.exam.driver.ui.components;

import javax.swing.JList;

interface CellRendererStyle {
    void apply(ComboBoxComponent.CustomCellRenderer combo, JList list);
}
