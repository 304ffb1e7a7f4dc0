package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Evaluates every item entry of the journal.
 * Each is evaluated again at the current evaluation point.
 */
public final class EvaluateAllJournalItemEntries extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // All item entries are reloaded, not only those of a review's scope.
        for (final ItemJournalEntry entry : system.getPart(SequencerStack.class).getHistory().getItemEntries())
        {
            entry.reloadVariables();
        }
    }
}
