package vue.exam.core.state;

/**
 * Work done by a {@link StateMachine} on entering, being ready in or leaving a state,
 * or on taking a transition.
 */
public interface Action
{
    /**
     * A shared empty array to pass where no actions are to run.
     */
    Action[] NONE = new Action[0];

    /**
     * Performs the action for the event being processed.
     *
     * @param machine the machine processing the event
     * @param event   the event, or <code>null</code> when the machine starts
     */
    void execute(StateMachine machine, Event event);
}
