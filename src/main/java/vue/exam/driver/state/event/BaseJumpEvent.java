package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to jump to the journal entry at an index.
 */
public class BaseJumpEvent extends Event
{
    /**
     * An index into the journal; DefaultJumpEvent passes -1 when it is given none.
     */
    private final int entryIndex;

    public BaseJumpEvent(final int entryIndex)
    {
        super("");
        this.entryIndex = entryIndex;
    }

    public int getEntryIndex()
    {
        return entryIndex;
    }
}
