package vue.exam.driver.ui.layout;

import java.awt.FlowLayout;

/**
 * The layout of a toolbar: its buttons in a row, aligned as given, with the given gaps between them.
 */
public class ToolbarLayout extends FlowLayout {

    static final long serialVersionUID = 1L;

    public ToolbarLayout(final int alignment, final int horizontalGap, final int verticalGap) {
        super(alignment, horizontalGap, verticalGap);
    }
}
