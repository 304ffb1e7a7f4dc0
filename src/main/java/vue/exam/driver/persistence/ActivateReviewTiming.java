package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Activates the timing of the review.
 * Executed by the executor given for it.
 */
public final class ActivateReviewTiming extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system) throws Exception
    {
        system.executeWith(this);
    }
}
