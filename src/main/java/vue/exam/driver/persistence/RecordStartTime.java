package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Records the time the delivery started: its entry in the transaction log holds that time.
 */
public final class RecordStartTime extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * Executing changes no state, so running it again has no effect.
     */
    @Override
    protected void execute(final TransactionalSystem system)
    {
        // the time of its entry in the transaction log is the record
    }
}
