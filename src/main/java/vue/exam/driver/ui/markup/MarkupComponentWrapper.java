package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;

/**
 * A component that takes markup, as found by the markup controller for an item and a component index.
 */
public final class MarkupComponentWrapper {

    /** Debug counter read by the chunk cache; markup is resolved normally while it is 0. */
    public static int counter;

    private final MarkupComponent component;

    public MarkupComponentWrapper(final MarkupComponent component) {
        if (component == null) {
            throw new IllegalArgumentException("component is required");
        }
        this.component = component;
    }

    public MarkupComponent getComponent() {
        return component;
    }
}
