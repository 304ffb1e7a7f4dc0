package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to review the selected items.
 */
public class ReviewSelectionEvent extends Event
{
    public ReviewSelectionEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
