package vue.exam.driver;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.core.state.Guard;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.guard.GuardID;

/**
 * Creates the guards that the state machine configurations name. The logical guards
 * and those on the delivery state machine and the driver status are made here; those
 * on the sequencer, the user interface, timing and settings are made by
 * {@link #createOther(GuardID, Object[])}, which subclasses that join those parts
 * override (as {@link SequencerGuardFactory}).
 */
public class GuardFactory
{
    private static final Logger LOG = Logger.getLogger(GuardFactory.class);

    private final DriverStatus status;
    private final StateMachine deliveryStateMachine;

    public GuardFactory(final DriverStatus status, final StateMachine deliveryStateMachine)
    {
        this.status = status;
        this.deliveryStateMachine = deliveryStateMachine;
    }

    /**
     * Creates the guard.
     *
     * @param id        the guard
     * @param arguments its arguments, as the configurations give them
     */
    public Guard create(final GuardID id, final Object... arguments)
    {
        final List<Object> values = Arrays.asList(arguments);
        switch (id)
        {
            case AND_GUARD:
            case OR_GUARD:
                final boolean and = id == GuardID.AND_GUARD;
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        for (final Object guard : values)
                        {
                            if (((Guard) guard).accept(machine, event) != and)
                            {
                                return !and;
                            }
                        }
                        return and;
                    }
                };
            case NOT_GUARD:
                final Guard negated = (Guard) arguments[0];
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return !negated.accept(machine, event);
                    }
                };
            case SYSTEM_STATE_GUARD:
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return values.contains(deliveryStateMachine.getCurrentState());
                    }
                };
            case STATE_HISTORY_GUARD:
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return values.contains(status.getStateHistory());
                    }
                };
            case CAN_DRIVER_PROCESS_GUARD:
                final Event driverEvent = (Event) arguments[0];
                return new Guard()
                {
                    @Override
                    public boolean accept(final StateMachine machine, final Event event)
                    {
                        return deliveryStateMachine.canProcess(driverEvent);
                    }
                };
            default:
                return createOther(id, arguments);
        }
    }

    /**
     * Same as {@link #create(GuardID, Object...)}.
     */
    public Guard createGuard(final GuardID id, final Object... arguments)
    {
        return create(id, arguments);
    }

    /**
     * Creates a guard on a part that this factory is not given; this one refuses,
     * logging that no part decides it.
     */
    protected Guard createOther(final GuardID id, final Object[] arguments)
    {
        return new Guard()
        {
            @Override
            public boolean accept(final StateMachine machine, final Event event)
            {
                LOG.debug("no part decides " + id);
                return false;
            }
        };
    }
}
