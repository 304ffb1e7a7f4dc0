package vue.exam.driver.state;

import vue.exam.core.state.State;

/**
 * States that components compare with the state of a machine.
 */
public final class StateConstants
{
    /**
     * Its id -1 is used by no DriverState or SystemState constant.
     */
    public static final State PARALLEL_COMMAND_DISPLAY_MODE = new State(-1, "ParallelCommandDisplayMode");

    private StateConstants()
    {
    }
}
