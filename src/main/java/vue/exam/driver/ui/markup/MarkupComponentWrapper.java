package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;

/**
 * A component that takes markup, as found by the markup controller for an item and a component index.
 */
public final class MarkupComponentWrapper {

    /** Debug counter read by the chunk cache; markup is resolved normally while it is 0. */
    public static int counter;

    private final String itemIdent;

    private final int componentIndex;

    private final MarkupComponent component;

    /**
     * @param itemIdent the item the component is shown on
     * @param componentIndex the index of the component on the item's page
     * @param component the component
     */
    public MarkupComponentWrapper(final String itemIdent, final int componentIndex, final MarkupComponent component) {
        if (itemIdent == null || component == null) {
            throw new IllegalArgumentException("itemIdent and component are required");
        }
        this.itemIdent = itemIdent;
        this.componentIndex = componentIndex;
        this.component = component;
    }

    public String getItemIdent() {
        return itemIdent;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public MarkupComponent getComponent() {
        return component;
    }
}
