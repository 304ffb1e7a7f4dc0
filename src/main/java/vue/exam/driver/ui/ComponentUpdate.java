package vue.exam.driver.ui;

import java.awt.Color;

import vue.exam.driver.ui.components.MediaSource;

/**
 * A change of the components' foreground colour, handed down to the components of a page.
 */
public class ComponentUpdate implements MediaSource {

    private final Color foregroundColor;

    public ComponentUpdate(final Color foregroundColor) {
        // The colour is kept as given and never changed.
        this.foregroundColor = foregroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }
}
