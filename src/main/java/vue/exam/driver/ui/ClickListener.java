/*
 * A Swing mouse adapter bound to one component. It turns each click into a CLICK trigger carrying
 * that component, its reference id and class names, and hands the trigger to the accommodation
 * driver.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Hands a click on a bound component to the accommodation driver.
 */
class ClickListener extends MouseAdapter {
    private final AccommodationDriver driver;
    private final Component component;
    private final String referenceId;
    private final Collection<String> classNames;

    ClickListener(final AccommodationDriver driver, final Component component, final String referenceId,
            final Collection<String> classNames) {
        this.driver = driver;
        this.component = component;
        this.referenceId = referenceId;
        this.classNames = classNames;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // A new TriggerEvent is built for every click, so the driver handles each click
        // separately.
        driver.handleEvent(new TriggerEvent(Trigger.CLICK, component, referenceId, classNames));
    }
}
