package vue.exam.driver.state.action;

import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;

/**
 * Marks that a state machine is processing events; the matching exit action
 * clears the mark.
 */
public final class ProcessingAction extends StateAction
{
    /**
     * Volatile, so isProcessing on another thread sees the latest execute or finish.
     */
    private volatile boolean processing;

    @Override
    public void execute(final StateMachine machine, final Event event)
    {
        processing = true;
    }

    public void finish()
    {
        processing = false;
    }

    public boolean isProcessing()
    {
        return processing;
    }
}
