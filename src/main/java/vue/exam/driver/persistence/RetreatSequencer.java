package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Moves the sequencer back to the previous entry.
 * Executed by the executor given for it.
 */
public final class RetreatSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system) throws Exception
    {
        system.executeWith(this);
    }
}
