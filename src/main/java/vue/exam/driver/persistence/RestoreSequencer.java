package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Leaves the review sequencer and returns to the one below it.
 * Executed by the executor given for it.
 */
public final class RestoreSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system) throws Exception
    {
        system.executeWith(this);
    }
}
