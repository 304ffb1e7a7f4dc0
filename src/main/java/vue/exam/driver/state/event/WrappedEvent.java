package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * An event standing for another one, under the other's name.
 */
public class WrappedEvent extends Event
{
    private final Event originalEvent;

    public WrappedEvent(final Event originalEvent)
    {
        // Taking the original's name keeps name lookups unchanged. A null original throws
        // NullPointerException here.
        super(originalEvent.getName());
        this.originalEvent = originalEvent;
    }

    public Event getOriginalEvent()
    {
        return originalEvent;
    }
}
