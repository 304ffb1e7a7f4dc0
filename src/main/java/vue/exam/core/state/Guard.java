package vue.exam.core.state;

/**
 * Decides whether a transition may be taken for an event.
 */
public interface Guard
{
    /**
     * Returning false lets the machine try the next transition that matches the event name.
     */
    boolean accept(StateMachine machine, Event event);
}
