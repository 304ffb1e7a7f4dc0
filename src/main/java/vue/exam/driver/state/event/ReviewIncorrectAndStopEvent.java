package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the incorrect items and stops for a break.
 */
public class ReviewIncorrectAndStopEvent extends Event
{
    public ReviewIncorrectAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
