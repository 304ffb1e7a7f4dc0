package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.util.Collections;
import java.util.List;

import vue.exam.driver.ui.controller.MarkupController2;

/**
 * A component that takes markup, as found by the markup controller for an item and a component index; it
 * hands the text the candidate selects in the component to that controller.
 */
public final class MarkupComponentWrapper implements MarkupController {

    /** Debug counter read by the chunk cache; markup is resolved normally while it is 0. */
    public static int counter;

    private final String itemIdent;

    private final int componentIndex;

    private final MarkupComponent component;

    private final MarkupController2 controller;

    /**
     * @param itemIdent the item the component is shown on
     * @param componentIndex the index of the component on the item's page
     * @param component the component
     * @param controller the markup controller of the delivery
     */
    public MarkupComponentWrapper(final String itemIdent, final int componentIndex, final MarkupComponent component,
            final MarkupController2 controller) {
        // The controller is not checked here, and the selection methods use it.
        if (itemIdent == null || component == null) {
            throw new IllegalArgumentException("itemIdent and component are required");
        }
        this.itemIdent = itemIdent;
        this.componentIndex = componentIndex;
        this.component = component;
        this.controller = controller;
    }

    @Override
    public void beginSelection() {
        // Starting a selection hands the controller an empty list of regions.
        controller.select(this, Collections.<MarkupRegion>emptyList());
    }

    @Override
    public void setSelection(final List<MarkupRegion> regions) {
        // The controller receives this wrapper, so it knows the item and the index of the
        // component the regions belong to.
        controller.select(this, regions);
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
