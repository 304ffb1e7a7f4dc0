package vue.exam.core.state;

/**
 * A state of a {@link StateMachine}, known by its id and name.
 */
public class State
{
    /**
     * States are compared by identity, so the id and name play no part in matching them.
     */
    private final int id;
    private final String name;

    public State(final int id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
