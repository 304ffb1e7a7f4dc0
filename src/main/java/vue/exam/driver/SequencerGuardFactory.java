package vue.exam.driver;

import java.util.Arrays;
import java.util.List;

import vue.exam.core.state.Event;
import vue.exam.core.state.Guard;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.guard.GuardID;

/**
 * A {@link GuardFactory} that decides the guards on the sequencer: the next and the
 * previous action, and whether a next assessment is expected.
 */
public class SequencerGuardFactory extends GuardFactory
{
    private final Sequencer sequencer;

    public SequencerGuardFactory(final DriverStatus status, final StateMachine deliveryStateMachine,
            final Sequencer sequencer)
    {
        super(status, deliveryStateMachine);
        this.sequencer = sequencer;
    }

    @Override
    protected Guard createOther(final GuardID id, final Object[] arguments)
    {
        final List<Object> actions = Arrays.asList(arguments);
        switch (id)
        {
            case NEXT_ACTION_GUARD:
            case PREVIOUS_ACTION_GUARD:
                final boolean next = id == GuardID.NEXT_ACTION_GUARD;
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return actions.contains(
                            (next ? sequencer.peekNext() : sequencer.peekPrevious()).getSequencerAction());
                    }
                };
            case EXPECT_NEXT_ASSESSMENT_GUARD:
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return sequencer.expectsNextAssessment();
                    }
                };
            default:
                return super.createOther(id, arguments);
        }
    }
}
