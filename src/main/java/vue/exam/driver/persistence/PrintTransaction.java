package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.PrintingProviderImpl;
import vue.exam.driver.control.providers.RuntimeAssessment;

/**
 * Prints what the delivery prints at its end.
 * Every provider node of the assessment runs its print jobs.
 */
public final class PrintTransaction extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // Printing starts at the assessment's root node, so the print jobs of every provider node
        // of the tree are run.
        PrintingProviderImpl.runPrintingOn(system.getPart(RuntimeAssessment.class).getRootNode());
    }
}
