package vue.exam.driver.state.event;

/**
 * Jumps and stops for a break.
 */
public class JumpAndStopEvent extends BaseJumpEvent
{
    public JumpAndStopEvent(final int entryIndex)
    {
        // It only passes the index on and adds nothing to BaseJumpEvent.
        super(entryIndex);
    }
}
