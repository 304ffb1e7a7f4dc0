package vue.exam.core.state;

/**
 * Programs the states and transitions of a {@link ProgrammableStateMachine}.
 */
public interface MachineConfiguration
{
    /**
     * States must be added before their transitions and the initial state set before start, since
     * both refuse unknown states.
     */
    void configure(ProgrammableStateMachine stateMachine);
}
