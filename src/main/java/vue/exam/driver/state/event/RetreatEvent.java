package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to go back to the previous item.
 */
public class RetreatEvent extends Event
{
    public RetreatEvent()
    {
        // It carries no data beyond its type; the name is empty.
        super("");
    }
}
