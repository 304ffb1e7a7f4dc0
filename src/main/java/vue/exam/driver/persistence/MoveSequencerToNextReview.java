package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Moves the sequencer on to the next review.
 * Executed by the executor given for it.
 */
public final class MoveSequencerToNextReview extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system) throws Exception
    {
        system.executeWith(this);
    }
}
