package vue.exam.driver.state;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionExecutor;
import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.Event;
import vue.exam.core.state.Guard;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.guard.GuardID;

/**
 * The parts around the state machines in the tests: the transactional system, a
 * scripted sequence of actions that the advance transaction and the next-action guard
 * follow, and factories whose actions and guards on the user interface and the break
 * checker answer as a test scripts them.
 * <p>
 * The configurators' event names are hidden strings, all "". {@link #nameEvents} gives
 * them distinct names for a test, except the one the advance event carries ("").
 */
final class MachineFixture
{
    final DriverStatus status = new DriverStatus();
    final TransactionLog log = new TransactionLog();
    final TransactionalSystem transactions = new TransactionalSystem(log, null);
    final List<SequencerAction> sequence = new ArrayList<SequencerAction>();
    final LinkedList<String> breakCheckEvents = new LinkedList<String>();
    final List<String> trace = new ArrayList<String>();
    boolean endAssessmentConfirmed;
    int cursor = -1;

    final ActionFactory actions;
    final GuardFactory guards;

    MachineFixture(final StateMachine deliveryStateMachine)
    {
        actions = new ActionFactory(status, deliveryStateMachine, transactions)
        {
            @Override
            protected StateAction createOther(final ActionID id, final Object[] arguments)
            {
                switch (id)
                {
                    case RESPONSE_VALIDATION_ACTION:
                    case ITEM_EXIT_CONFIRMATION_ACTION:
                        // the response is valid, the exit confirmed: the event goes on
                        return new StateAction()
                        {
                            @Override
                            public void execute(final StateMachine machine, final Event event)
                            {
                                trace.add(id.name());
                                machine.fireEvent(event);
                            }
                        };
                    case CHECK_FOR_BREAKS_ACTION:
                        // a scripted break event, else the event goes on
                        return new StateAction()
                        {
                            @Override
                            public void execute(final StateMachine machine, final Event event)
                            {
                                machine.fireEvent(breakCheckEvents.isEmpty() ? event : new Event(breakCheckEvents.removeFirst()));
                            }
                        };
                    default:
                        return super.createOther(id, arguments);
                }
            }
        };
        guards = new GuardFactory(status, deliveryStateMachine)
        {
            @Override
            protected Guard createOther(final GuardID id, final Object[] arguments)
            {
                if (id == GuardID.NEXT_ACTION_GUARD)
                {
                    final List<Object> actions = Arrays.asList(arguments);
                    return new Guard()
                    {
                        @Override
                        public boolean accept(final StateMachine machine, final Event event)
                        {
                            return actions.contains(nextAction());
                        }
                    };
                }
                if (id == GuardID.END_ASSESSMENT_GUARD)
                {
                    return new Guard()
                    {
                        @Override
                        public boolean accept(final StateMachine machine, final Event event)
                        {
                            return endAssessmentConfirmed;
                        }
                    };
                }
                return super.createOther(id, arguments);
            }
        };
        transactions.addPart(DriverStatus.class, status);
        transactions.addExecutor(AdvanceSequencer.class, transaction -> {
            trace.add("next");
            if (transaction.getTarget() == null)
            {
                cursor++;
            }
            while (transaction.getTarget() != null && nextAction() != transaction.getTarget())
            {
                cursor++;
            }
        });
    }

    private SequencerAction nextAction()
    {
        return sequence.get(Math.min(cursor + 1, sequence.size() - 1));
    }

    /** Has the transactions of these classes executed by recording them in the trace. */
    @SafeVarargs
    final void recordExecutions(final Class<? extends Transaction>... types)
    {
        for (final Class<? extends Transaction> type : types)
        {
            addRecorder(type);
        }
    }

    private <T extends Transaction> void addRecorder(final Class<T> type)
    {
        transactions.addExecutor(type, new TransactionExecutor<T>()
        {
            @Override
            public void execute(final T transaction)
            {
                trace.add(type.getSimpleName());
            }
        });
    }

    List<String> loggedTransactions()
    {
        final List<String> names = new ArrayList<String>();
        for (final TransactionLog.Entry entry : log.getEntries())
        {
            names.add(entry.getTransaction().getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Gives the hidden event names of a configurator distinct names, <code>prefix</code>
     * and the index, except at <code>kept</code>; returns the original names.
     */
    static String[] nameEvents(final Class<?> configurator, final String field, final String prefix, final int kept)
        throws ReflectiveOperationException
    {
        final String[] names = table(configurator, field);
        final String[] original = names.clone();
        for (int index = 0; index < names.length; index++)
        {
            if (index != kept)
            {
                names[index] = prefix + index;
            }
        }
        return original;
    }

    static void restoreEvents(final Class<?> configurator, final String field, final String[] original)
        throws ReflectiveOperationException
    {
        System.arraycopy(original, 0, table(configurator, field), 0, original.length);
    }

    private static String[] table(final Class<?> configurator, final String field) throws ReflectiveOperationException
    {
        final Field table = configurator.getDeclaredField(field);
        table.setAccessible(true);
        return (String[]) table.get(null);
    }
}
