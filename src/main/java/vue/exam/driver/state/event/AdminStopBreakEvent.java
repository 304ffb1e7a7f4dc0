package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * A break that the administrator stops.
 */
public class AdminStopBreakEvent extends Event
{
    public AdminStopBreakEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
