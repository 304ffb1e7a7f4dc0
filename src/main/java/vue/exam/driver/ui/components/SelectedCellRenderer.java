/*
 * Renderer style that paints a combo-box cell in the list's selection background and foreground
 * colours.
 */
package vue.exam.driver.ui.components;

import javax.swing.JList;

class SelectedCellRenderer implements CellRendererStyle {
    private SelectedCellRenderer() {
        super();
    }

    @Override public void apply(final ComboBoxComponent.CustomCellRenderer customCellRenderer,
            final JList jList) {
        customCellRenderer.setBackground(jList.getSelectionBackground());
        customCellRenderer.setForeground(jList.getSelectionForeground());
    }

    /**
     * Tag constructor used by CellRendererStyles, which passes null.
     */
    SelectedCellRenderer(final PrivateAccessTag privateAccessTag) {
        this();
    }
}
