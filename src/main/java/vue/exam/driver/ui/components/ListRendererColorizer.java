/*
 * Makes a combo box cell renderer match its list by copying the list's background and foreground
 * colors.
 */
package vue.exam.driver.ui.components;

import javax.swing.JList;

class ListRendererColorizer implements CellRendererStyle {

    private ListRendererColorizer() {
    }

    @Override
    public void apply(ComboBoxComponent.CustomCellRenderer cc, JList list) {
        cc.setBackground(list.getBackground());
        cc.setForeground(list.getForeground());
    }

    ListRendererColorizer(PrivateAccessTag tag) {
        this();
    }
}
