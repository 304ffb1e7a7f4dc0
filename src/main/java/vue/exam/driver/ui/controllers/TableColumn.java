package vue.exam.driver.ui.controllers;

/**
 * A column of a {@link DataTable}: its header, the target it reads and whether it is shown.
 */
public class TableColumn {

    private final String header;
    private final String target;
    private final boolean visible;
    private final int width;

    public TableColumn(final String header, final String target, final Boolean visible, final Integer width) {
        this.header = header;
        this.target = target;
        // A column without a visibility is shown.
        this.visible = visible == null || visible.booleanValue();
        // A column without a width gets 0, which buildRowInput passes on as its weight.
        this.width = width == null ? 0 : width.intValue();
    }

    public String getHeader() {
        return header;
    }

    public String getTarget() {
        return target;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getWidth() {
        return width;
    }
}
