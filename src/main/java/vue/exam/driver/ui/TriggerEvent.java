/*
 * Holds, in final fields, the trigger, the component it fired on, a reference id and the
 * component's classes, and passes them to the runners that read them through the getters.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * A trigger on a component: which trigger, the component, its reference id and its content classes.
 */
public class TriggerEvent {

    private final Trigger trigger;
    private final Component component;
    private final String referenceId;
    /**
     * The collection is stored as passed in, so later changes by its owner show through
     * getComponentClasses.
     */
    private final Collection<String> componentClasses;

    public TriggerEvent(final Trigger trigger, final Component component, final String referenceId,
            final Collection<String> componentClasses) {
        this.trigger = trigger;
        this.component = component;
        this.referenceId = referenceId;
        this.componentClasses = componentClasses;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public Component getComponent() {
        return component;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Collection<String> getComponentClasses() {
        return componentClasses;
    }
}
