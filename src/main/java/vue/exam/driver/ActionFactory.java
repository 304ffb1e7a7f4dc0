package vue.exam.driver;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingAction;

/**
 * Creates the actions that the state machine configurations name. The actions on
 * the machines, the transactional system and the driver status are made here; those
 * on the user interface, breaks, logs and services are made by
 * {@link #createOther(ActionID, Object[])}, which subclasses that join those parts
 * override.
 */
public class ActionFactory
{
    private static final Logger LOG = Logger.getLogger(ActionFactory.class);

    private final DriverStatus status;
    private final StateMachine deliveryStateMachine;
    private final TransactionalSystem transactionalSystem;

    public ActionFactory(final DriverStatus status, final StateMachine deliveryStateMachine,
            final TransactionalSystem transactionalSystem)
    {
        this.status = status;
        this.deliveryStateMachine = deliveryStateMachine;
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * Creates the action.
     *
     * @param id        the action
     * @param arguments its arguments, as the configurations give them
     */
    public StateAction create(final ActionID id, final Object... arguments)
    {
        switch (id)
        {
            case CAN_PROCESS_ENTRY_ACTION:
                return new ProcessingAction();
            case CAN_PROCESS_EXIT_ACTION:
                final ProcessingAction entry = (ProcessingAction) arguments[0];
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        entry.finish();
                    }
                };
            case LATCH_TRANSACTIONAL_SYSTEM_ACTION:
            case UNLATCH_TRANSACTIONAL_SYSTEM_ACTION:
                final boolean latch = id == ActionID.LATCH_TRANSACTIONAL_SYSTEM_ACTION;
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        if (latch)
                        {
                            transactionalSystem.latch();
                        }
                        else
                        {
                            transactionalSystem.unlatch();
                        }
                    }
                };
            case COMMIT_TRANSACTIONS_ACTION:
            case COMMIT_TRANSITION_ACTION:
                final Transaction[] transactions = arguments[0] instanceof Transaction
                    ? new Transaction[] { (Transaction) arguments[0] }
                    : (Transaction[]) arguments[0];
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        transactionalSystem.commit(transactions);
                    }
                };
            case PROCESS_EVENT_ACTION:
            case PROCESS_EVENT_ON_DRIVER_ACTION:
                final Event given = arguments.length > 0 ? (Event) arguments[0] : null;
                final boolean onDriver = id == ActionID.PROCESS_EVENT_ON_DRIVER_ACTION;
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        (onDriver ? deliveryStateMachine : machine).fireEvent(given != null ? given : event);
                    }
                };
            case SET_SYSTEM_BUSY_ACTION:
            case SET_SYSTEM_EXECUTING_ACTION:
            case ENABLE_TIMING_ACTION:
                final boolean value = (Boolean) arguments[0];
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        if (id == ActionID.SET_SYSTEM_BUSY_ACTION)
                        {
                            status.setBusy(value);
                        }
                        else if (id == ActionID.SET_SYSTEM_EXECUTING_ACTION)
                        {
                            status.setExecuting(value);
                        }
                        else
                        {
                            status.setTimingEnabled(value);
                        }
                    }
                };
            case SET_STATE_HISTORY_ACTION:
                final int stateId = (Integer) arguments[0];
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        status.setStateHistory(stateId);
                    }
                };
            case SHUTDOWN_SYSTEM_ACTION:
                final DeliveryResult result = (DeliveryResult) arguments[0];
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        status.shutdown(result);
                    }
                };
            default:
                return createOther(id, arguments);
        }
    }

    /**
     * Same as {@link #create(ActionID, Object...)}.
     */
    public StateAction createAction(final ActionID id, final Object... arguments)
    {
        return create(id, arguments);
    }

    /**
     * Creates an action on a part that this factory is not given; this one does
     * nothing but log that no part performs it.
     */
    protected StateAction createOther(final ActionID id, final Object[] arguments)
    {
        return new StateAction()
        {
            @Override
            public void execute(final StateMachine machine, final Event event)
            {
                LOG.debug("no part performs " + id);
            }
        };
    }
}
