package vue.exam.driver.ui.components;

import javax.swing.ImageIcon;

/**
 * Something inside a run of rich text that is not text: an icon (with its braid and category) or a
 * reference to a component by its id.
 */
public final class InlineItem {

    private final ImageIcon icon;

    private final String braid;

    private final String category;

    private final String componentId;

    /**
     * @param icon the icon, or null for a component reference
     * @param componentId the id of the referenced component, or null for an icon
     */
    public InlineItem(final ImageIcon icon, final String braid, final String category, final String componentId) {
        // Nothing checks that exactly one of icon and componentId is given; all four values are
        // kept as passed.
        this.icon = icon;
        this.braid = braid;
        this.category = category;
        this.componentId = componentId;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getBraid() {
        return braid;
    }

    public String getCategory() {
        return category;
    }

    public String getComponentId() {
        return componentId;
    }
}
