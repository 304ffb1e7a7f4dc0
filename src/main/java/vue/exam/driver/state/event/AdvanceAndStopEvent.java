package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Advances and stops for a break.
 */
public class AdvanceAndStopEvent extends Event
{
    public AdvanceAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
