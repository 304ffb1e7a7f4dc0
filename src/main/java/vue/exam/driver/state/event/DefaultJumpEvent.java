package vue.exam.driver.state.event;

/**
 * Asks to jump to an entry of the journal.
 */
public class DefaultJumpEvent extends BaseJumpEvent
{
    public DefaultJumpEvent()
    {
        // Without an index, the entry index is -1.
        this(-1);
    }

    public DefaultJumpEvent(final int entryIndex)
    {
        super(entryIndex);
    }
}
