package vue.exam.core.state;

/**
 * Base of the actions that the driver's action factory creates.
 */
public abstract class StateAction implements Action
{
    /**
     * A shared empty array for factories that return no actions.
     */
    public static final StateAction[] NO_ACTIONS = new StateAction[0];
}
