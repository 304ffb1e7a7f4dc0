package vue.exam.core.state;

/**
 * An event fired on a {@link StateMachine}, known by its name; it remembers the
 * name of the state in which it was first fired.
 */
public class Event
{
    public static int activeCount;
    public static int controlCounter;
    public static int counter;
    public static int eventCount;
    public static int flagCount;
    public static int flags;
    public static int flowCounter;
    public static int flowFlag;
    public static int flowState;
    public static int guard;
    public static int reentryCount;
    public static int sharedCounter;
    public static int state;
    public static int trackedCount;

    private final String name;
    /**
     * Null until the machine first takes the event.
     */
    private String originalState;

    public Event(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getOriginalState()
    {
        return originalState;
    }

    public void setOriginalState(final String originalState)
    {
        // The machine sets this only while it is still null, so an event fired again keeps the
        // state it was first taken in.
        this.originalState = originalState;
    }

    @Override
    public String toString()
    {
        // An event named next gives Event[next]; a subclass shows its own simple name.
        return getClass().getSimpleName() + '[' + name + ']';
    }
}
