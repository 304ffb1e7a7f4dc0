package vue.exam.driver.ui.components;

import vue.exam.core.resource.model.ColorScheme;

public class ColorSchemeHolder implements MediaSource {

    private final ColorScheme colorScheme;

    /**
     * @param scheme The underlying Color Scheme for this object.
     */
    public ColorSchemeHolder(ColorScheme scheme) {
        this.colorScheme = scheme;
    }

    public ColorScheme getColorScheme() {
        return this.colorScheme;
    }
}
