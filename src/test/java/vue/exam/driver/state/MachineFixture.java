package vue.exam.driver.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.Event;
import vue.exam.core.state.Guard;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.persistence.ActivateSectionTiming;
import vue.exam.driver.persistence.ConsumeDurationAdjustmentPool;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.guard.GuardID;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * The delivery and the navigation machine as their configurators program them, on the
 * real factories. Every hidden event name is "", so an event takes the first transition
 * of the current state, in the order added, whose guard accepts. The guards on the
 * sequencer answer from {@link #next} and the end-of-assessment guard from
 * {@link #endConfirmed}; the other guards on parts not given here refuse, as the
 * factory's own. The actions on parts not given here are recorded in {@link #performed}.
 */
final class MachineFixture
{
    final DriverStatus status = new DriverStatus();
    final TransactionLog log = new TransactionLog();
    final DeliveryFrame frame = new DeliveryFrame(null, null, Collections.emptyList(), new JFrame(), null);
    /** The timing transactions act on the sequencer, which these tests don't have: they are recorded instead. */
    final TransactionalSystem transactions = new TransactionalSystem(log, Collections.singletonMap(DeliveryFrame.class, frame))
    {
        @Override
        public synchronized void commit(final Transaction... committed)
        {
            for (final Transaction transaction : committed)
            {
                if (transaction instanceof ActivateSectionTiming || transaction instanceof ConsumeDurationAdjustmentPool)
                {
                    executed.add(transaction.toString());
                    log.append(transaction, 0);
                }
                else
                {
                    super.commit(transaction);
                }
            }
        }
    };
    final List<String> executed = new ArrayList<String>();
    final List<ActionID> performed = new ArrayList<ActionID>();
    final ProgrammableStateMachine delivery = new ProgrammableStateMachine();
    final ProgrammableStateMachine navigation = new ProgrammableStateMachine();
    SequencerAction next = SequencerAction.SHOW_ITEM;
    boolean endConfirmed;

    MachineFixture()
    {
        final GuardFactory guards = new GuardFactory(status, delivery)
        {
            @Override
            protected Guard createOther(final GuardID id, final Object[] arguments)
            {
                if (id == GuardID.NEXT_ACTION_GUARD)
                {
                    return (machine, event) -> Arrays.asList(arguments).contains(next);
                }
                return id == GuardID.END_ASSESSMENT_GUARD ? (machine, event) -> endConfirmed
                    : super.createOther(id, arguments);
            }
        };
        final ActionFactory actions = new ActionFactory(status, delivery, transactions)
        {
            @Override
            protected StateAction createOther(final ActionID id, final Object[] arguments)
            {
                return new StateAction()
                {
                    @Override
                    public void execute(final StateMachine machine, final Event event)
                    {
                        performed.add(id);
                    }
                };
            }
        };
        new DeliveryStateMachineConfigurator(guards, actions).configure(delivery);
        new StateMachineConfigurator(guards, actions).configure(navigation);
    }

    List<String> logged()
    {
        final List<String> names = new ArrayList<String>();
        for (final TransactionLog.Entry entry : log.getEntries())
        {
            names.add(entry.getTransaction().getClass().getSimpleName());
        }
        return names;
    }
}
