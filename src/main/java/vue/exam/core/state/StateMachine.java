package vue.exam.core.state;

/**
 * A state machine driven by events.
 */
public interface StateMachine
{
    /**
     * For ProgrammableStateMachine this is null until the machine is started.
     */
    State getCurrentState();

    /**
     * Same as {@link #getCurrentState()}.
     */
    State getState();

    /**
     * Processes the event; an event fired while the machine processes another
     * one is processed after it.
     *
     * @return <code>true</code> when the event was taken or queued
     */
    boolean fireEvent(Event event);

    /**
     * Tells whether the machine would take a transition on the event now.
     */
    boolean canProcess(Event event);
}
