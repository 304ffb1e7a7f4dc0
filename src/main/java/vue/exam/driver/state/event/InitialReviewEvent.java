package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to begin the initial review.
 */
public class InitialReviewEvent extends Event
{
    public InitialReviewEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
