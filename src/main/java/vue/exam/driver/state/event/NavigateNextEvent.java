package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to navigate to the next item.
 */
public class NavigateNextEvent extends Event
{
    /**
     * AdvanceEvent is a subtype of this class and adds nothing to it.
     */
    public NavigateNextEvent()
    {
        super("");
    }
}
