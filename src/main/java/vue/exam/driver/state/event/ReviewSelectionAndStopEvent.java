package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the selection and stops for a break.
 */
public class ReviewSelectionAndStopEvent extends Event
{
    public ReviewSelectionAndStopEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
