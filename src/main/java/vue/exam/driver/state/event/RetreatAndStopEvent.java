package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Goes back and stops for a break.
 */
public class RetreatAndStopEvent extends Event
{
    public RetreatAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
