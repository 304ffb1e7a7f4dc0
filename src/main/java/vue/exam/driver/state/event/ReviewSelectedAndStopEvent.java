package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the selected items and stops for a break.
 */
public class ReviewSelectedAndStopEvent extends Event
{
    public ReviewSelectedAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
