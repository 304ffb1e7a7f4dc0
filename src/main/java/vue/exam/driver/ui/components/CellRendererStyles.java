/*
 * Chooses one of three shared renderer styles from a cell's selected and enabled flags; the
 * instances are built once at class load and reused for every cell.
 */
package vue.exam.driver.ui.components;

class CellRendererStyles {
    private CellRendererStyles() {
        super();
    }

    /**
     * Enablement wins over selection: a disabled cell gets the plain style even when selected,
     * while an enabled cell gets the selected or default style.
     */
    public static CellRendererStyle styleFor(final boolean isSelected, final boolean isEnabled) {
        if (!isEnabled) return plainStyle;
        return isSelected ? selectedStyle : defaultStyle;
    }

    private static final CellRendererStyle defaultStyle;
    private static final CellRendererStyle plainStyle;
    private static final CellRendererStyle selectedStyle;

    static {
        defaultStyle = new ListRendererColorizer((PrivateAccessTag) null);
        plainStyle = new ListCellStyle((PrivateAccessTag) null);
        selectedStyle = new SelectedCellRenderer((PrivateAccessTag) null);
    }
}
