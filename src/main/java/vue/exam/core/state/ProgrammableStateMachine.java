/*
 * Runs a state machine whose states, transitions and actions a configuration registers before
 * start. start and fireEvent both go through process, which runs the processing actions, takes the
 * first event, drains events that actions queued meanwhile, runs the ready actions of the state it
 * settled in and ends with the exit processing actions. take finds the first matching transition
 * from the current state and runs exit, transition and entry actions in that order.
 */
package vue.exam.core.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A {@link StateMachine} programmed by a {@link MachineConfiguration}: states with
 * entry, ready and exit actions; transitions and internal transitions on event
 * names with optional guards, tried in the order they were added; actions around
 * the processing of events and global actions run for every event.
 * <p>
 * Entry actions run when a state is entered, ready actions once the events queued
 * meanwhile are processed and the machine rests in that state, exit actions when it
 * is left. A disabled machine ignores events.
 */
public class ProgrammableStateMachine implements StateMachine
{
    private static final Logger LOG = Logger.getLogger(ProgrammableStateMachine.class);

    /**
     * Per state, the entry, ready and exit arrays at indexes 0, 1 and 2; State does not override
     * equals, so states are keys by identity.
     */
    private final Map<State, Action[][]> stateActions = new HashMap<State, Action[][]>();
    private final List<Transition> transitions = new ArrayList<Transition>();
    /**
     * Events fired by actions while processing is true wait here and are taken after the current
     * one, first in, first out.
     */
    private final LinkedList<Event> queue = new LinkedList<Event>();

    private Action processingAction;
    private Action processingEndAction;
    private Action[] processingEntryActions = Action.NONE;
    private Action processingExitAction;
    private Action[] globalActions = Action.NONE;
    private State initialState;
    private State currentState;
    private boolean enabled = true;
    private boolean processing;
    /**
     * Set by enter and cleared once ready actions run, so ready actions run only for the last
     * state entered in a processing round.
     */
    private boolean entered;

    public void addState(final State state, final Action[] entryActions, final Action[] readyActions,
            final Action[] exitActions)
    {
        // None of the three arrays may be null, since run iterates them; pass Action.NONE instead.
        // Adding the same state again replaces its actions.
        stateActions.put(state, new Action[][] { entryActions, readyActions, exitActions });
    }

    public Transition addTransition(final State source, final String eventName, final Guard guard,
            final Action[] actions, final State target)
    {
        return addTransition(source, new String[] { eventName }, guard, actions, target);
    }

    public Transition addTransition(final State source, final String[] eventNames, final Guard guard,
            final Action[] actions, final State target)
    {
        if (target == null)
        {
            throw new IllegalArgumentException("target state is null");
        }
        return add(new Transition(source, eventNames, guard, actions, target));
    }

    public Transition addInternalTransition(final State source, final String eventName, final Guard guard,
            final Action[] actions)
    {
        return addInternalTransition(source, new String[] { eventName }, guard, actions);
    }

    public Transition addInternalTransition(final State source, final String[] eventNames, final Guard guard,
            final Action[] actions)
    {
        // A null target marks the transition internal: take then runs only its actions, with no
        // exit, entry or ready actions.
        return add(new Transition(source, eventNames, guard, actions, null));
    }

    private Transition add(final Transition transition)
    {
        // Only the source must be registered; transitions keep the order they were added in, and
        // findTransition uses the first that matches.
        if (!stateActions.containsKey(transition.getSource()))
        {
            throw new IllegalArgumentException("unknown state " + transition.getSource());
        }
        transitions.add(transition);
        return transition;
    }

    /**
     * Sets the actions run first when the machine begins to process events and last
     * when it has processed them.
     */
    public void setProcessingActions(final Action entryAction, final Action exitAction)
    {
        processingAction = entryAction;
        processingEndAction = exitAction;
    }

    /**
     * Sets further actions run when the machine begins to process events.
     */
    public void setProcessingEntryActions(final Action[] actions)
    {
        processingEntryActions = actions;
    }

    /**
     * Sets a further action run when the machine has processed its events.
     */
    public void setProcessingExitAction(final Action action)
    {
        processingExitAction = action;
    }

    /**
     * Sets the actions run for every event the machine processes.
     */
    public void setGlobalActions(final Action[] actions)
    {
        globalActions = actions;
    }

    public void setInitialState(final State state)
    {
        if (!stateActions.containsKey(state))
        {
            throw new IllegalArgumentException("unknown state " + state);
        }
        initialState = state;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Enters the initial state, running its entry and ready actions.
     */
    public synchronized void start()
    {
        if (initialState == null)
        {
            throw new IllegalStateException("no initial state");
        }
        // A null event tells process to enter the initial state rather than look for a transition;
        // calling start again re-enters it without running exit actions.
        process(null);
    }

    @Override
    public State getCurrentState()
    {
        return currentState;
    }

    @Override
    public State getState()
    {
        return getCurrentState();
    }

    @Override
    public synchronized boolean fireEvent(final Event event)
    {
        if (!enabled)
        {
            LOG.debug("disabled, ignoring " + event);
            return false;
        }
        // Only an action of this same thread can get here, since the lock is held; the event is
        // queued, and true then means queued, not taken.
        if (processing)
        {
            queue.add(event);
            return true;
        }
        return process(event);
    }

    @Override
    public synchronized boolean canProcess(final Event event)
    {
        // Also false while events are being processed, even if a transition would match.
        return enabled && !processing && findTransition(event) != null;
    }

    private boolean process(final Event first)
    {
        processing = true;
        boolean taken = false;
        try
        {
            run(processingAction, first);
            run(processingEntryActions, first);
            if (first == null)
            {
                enter(initialState, null);
                taken = true;
            }
            else
            {
                taken = take(first);
            }
            // Example: an event moves the machine from A to B and B's entry action fires f, which
            // leads to C; f waits in the queue, is taken next, and only C's ready actions run,
            // with the first event passed to them. Ready actions that fire events make this loop
            // go round again.
            do
            {
                while (!queue.isEmpty())
                {
                    take(queue.removeFirst());
                }
                if (entered)
                {
                    entered = false;
                    run(actionsOf(currentState)[1], first);
                }
            }
            while (!queue.isEmpty());
        }
        finally
        {
            // Runs even when an action throws: queued events are dropped and the flags reset so
            // the machine can process again. The exit processing actions run after processing is
            // cleared, so events they fire are processed at once in a new round.
            queue.clear();
            entered = false;
            processing = false;
            run(processingExitAction, first);
            run(processingEndAction, first);
        }
        return taken;
    }

    private boolean take(final Event event)
    {
        if (event.getOriginalState() == null && currentState != null)
        {
            event.setOriginalState(currentState.getName());
        }
        // Global actions run for every event taken, before any guard is checked and even when no
        // transition matches.
        run(globalActions, event);
        final Transition transition = findTransition(event);
        if (transition == null)
        {
            LOG.debug("no transition from " + currentState + " on " + event);
            return false;
        }
        if (transition.isInternal())
        {
            run(transition.getActions(), event);
        }
        else
        {
            // Exit actions run while currentState is still the source, so they see the state being
            // left.
            run(actionsOf(currentState)[2], event);
            run(transition.getActions(), event);
            enter(transition.getTarget(), event);
        }
        return true;
    }

    private void enter(final State state, final Event event)
    {
        // currentState is set before the entry actions so they already see the new state.
        currentState = state;
        entered = true;
        run(actionsOf(state)[0], event);
    }

    private Transition findTransition(final Event event)
    {
        for (final Transition transition : transitions)
        {
            // A guard is called only once the event name matches; the first transition from this
            // state whose guard accepts wins.
            if (transition.getSource() == currentState && transition.accepts(this, event))
            {
                return transition;
            }
        }
        return null;
    }

    private Action[][] actionsOf(final State state)
    {
        return stateActions.get(state);
    }

    private void run(final Action[] actions, final Event event)
    {
        for (final Action action : actions)
        {
            run(action, event);
        }
    }

    private void run(final Action action, final Event event)
    {
        if (action != null)
        {
            action.execute(this, event);
        }
    }
}
