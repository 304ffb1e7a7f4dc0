/*
 * A block listener bound to one component. When a block is first shown, it raises a DISPLAY
 * trigger for the component, but only if the component lies inside that block's view. Blocks shown
 * elsewhere on the page are ignored.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import javax.swing.SwingUtilities;

import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.components.ContentBlock;

/**
 * Hands the display of a bound component (the block holding it is shown) to the accommodation driver.
 */
class DisplayListener implements BlockListener {
    private final AccommodationDriver driver;
    private final Component component;
    private final String referenceId;
    private final Collection<String> classNames;

    DisplayListener(final AccommodationDriver driver, final Component component, final String referenceId,
            final Collection<String> classNames) {
        this.driver = driver;
        this.component = component;
        this.referenceId = referenceId;
        this.classNames = classNames;
    }

    @Override
    public void blockShown(final ContentBlock block) {
        // A block without a view is skipped. Otherwise the containment check limits the trigger to
        // blocks that actually hold the component.
        if (block.getView() != null && SwingUtilities.isDescendingFrom(component, block.getView())) {
            driver.handleEvent(new TriggerEvent(Trigger.DISPLAY, component, referenceId, classNames));
        }
    } // blockShown
}
