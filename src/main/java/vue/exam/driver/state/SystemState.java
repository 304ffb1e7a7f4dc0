/*
 * Defines the fixed set of delivery states, each a single instance with an id from 0 to 8 and a
 * name. The private constructor keeps any other instances from being made. SUSPENDED is the same
 * object as PausedState, so identity comparisons match either name.
 */
package vue.exam.driver.state;

import vue.exam.core.state.State;

/**
 * The states of the delivery state machine.
 */
public final class SystemState extends State
{
    /**
     * Public mutable statics shared by the whole program; nothing in this class reads or writes
     * them.
     */
    public static boolean flag;
    public static boolean trackEvents;

    public static final SystemState StartupState = new SystemState(0, "Startup");
    public static final SystemState BreakCheckState = new SystemState(1, "BreakCheck");
    public static final SystemState PausedState = new SystemState(2, "Paused");
    public static final SystemState StartedState = new SystemState(3, "Started");
    public static final SystemState ReviewState = new SystemState(4, "Review");
    public static final SystemState TimedReviewState = new SystemState(5, "TimedReview");
    public static final SystemState TimeoutState = new SystemState(6, "Timeout");
    public static final SystemState ClosingDownState = new SystemState(7, "ClosingDown");
    public static final SystemState FinishedState = new SystemState(8, "Finished");
    /** The delivery is suspended while it is paused on a break. */
    public static final SystemState SUSPENDED = PausedState;

    private SystemState(final int id, final String name)
    {
        super(id, name);
    }
}
