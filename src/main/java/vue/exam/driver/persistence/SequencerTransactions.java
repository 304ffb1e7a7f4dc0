package vue.exam.driver.persistence;

import vue.exam.core.persistence.TransactionExecutor;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.ThreadSequencer;

/**
 * Executes the sequencer transactions ({@link AdvanceSequencer}, {@link RetreatSequencer},
 * {@link RestoreSequencer}) on the stack of sequencers.
 */
public final class SequencerTransactions
{
    private SequencerTransactions()
    {
    }

    /**
     * Gives the transactional system the executors of the sequencer transactions.
     */
    public static void join(final TransactionalSystem system, final ThreadSequencer sequencer)
    {
        system.addExecutor(AdvanceSequencer.class, new TransactionExecutor<AdvanceSequencer>()
        {
            @Override
            public void execute(final AdvanceSequencer transaction)
            {
                final SequencerAction target = transaction.getTarget();
                if (target == null)
                {
                    sequencer.next();
                    return;
                }
                while (sequencer.peekNext().getSequencerAction() != target)
                {
                    if (sequencer.next().getSequencerAction() == SequencerAction.END_SEQUENCE)
                    {
                        break;
                    }
                }
            }
        });
        system.addExecutor(RetreatSequencer.class, new TransactionExecutor<RetreatSequencer>()
        {
            @Override
            public void execute(final RetreatSequencer transaction)
            {
                sequencer.previous();
            }
        });
        system.addExecutor(RestoreSequencer.class, new TransactionExecutor<RestoreSequencer>()
        {
            @Override
            public void execute(final RestoreSequencer transaction)
            {
                if (sequencer.hasMultiple())
                {
                    sequencer.pop();
                }
            }
        });
    }
}
