package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.result.LayoutUpdate;

/**
 * Writes the results of the delivery.
 * The result writer writes the result file.
 */
public final class WriteResults extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // The writer is the LayoutUpdate part; it throws IllegalStateException if it was handed no
        // startup file.
        system.getPart(LayoutUpdate.class).write();
    }
}
