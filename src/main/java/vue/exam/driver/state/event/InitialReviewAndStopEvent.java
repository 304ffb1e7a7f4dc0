package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Begins the initial review and stops for a break.
 */
public class InitialReviewAndStopEvent extends Event
{
    public InitialReviewAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
