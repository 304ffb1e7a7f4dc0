package vue.exam.core.state;

import java.util.Arrays;
import java.util.List;

/**
 * A transition of a {@link ProgrammableStateMachine}: from a state, on one of some
 * event names, when its guard (if any) accepts, performing its actions and, unless
 * internal, moving to the target state.
 */
public final class Transition
{
    private final State source;
    private final List<String> eventNames;
    private final Guard guard;
    private final Action[] actions;
    private final State target;

    Transition(final State source, final String[] eventNames, final Guard guard, final Action[] actions,
            final State target)
    {
        this.source = source;
        // Arrays.asList is backed by the caller's array, so later changes to that array change the
        // names this transition handles.
        this.eventNames = Arrays.asList(eventNames);
        this.guard = guard;
        // Null actions become the empty array, so running them needs no null check.
        this.actions = actions == null ? Action.NONE : actions;
        this.target = target;
    }

    public Guard getGuard()
    {
        return guard;
    }

    public State getSource()
    {
        return source;
    }

    /**
     * @return the target state, or <code>null</code> for an internal transition
     */
    public State getTarget()
    {
        return target;
    }

    public boolean isInternal()
    {
        return target == null;
    }

    Action[] getActions()
    {
        return actions;
    }

    boolean handles(final String eventName)
    {
        return eventNames.contains(eventName);
    }

    boolean accepts(final StateMachine machine, final Event event)
    {
        // The guard is consulted only when the name matches; a null guard accepts every matching
        // event.
        return handles(event.getName()) && (guard == null || guard.accept(machine, event));
    }
}
