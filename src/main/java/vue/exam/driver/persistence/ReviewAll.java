package vue.exam.driver.persistence;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Begins a review of all the items.
 */
public final class ReviewAll extends BeginReview
{
    private static final long serialVersionUID = 1L;

    @Override
    boolean takes(final ItemJournalEntry entry)
    {
        // Every item entry is taken, whatever its state.
        return true;
    }
}
