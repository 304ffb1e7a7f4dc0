package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the incomplete items and stops for a break.
 */
public class ReviewIncompleteAndStopEvent extends Event
{
    public ReviewIncompleteAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
