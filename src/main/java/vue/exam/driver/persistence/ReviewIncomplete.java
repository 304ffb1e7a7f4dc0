package vue.exam.driver.persistence;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Begins a review of the incomplete items.
 */
public final class ReviewIncomplete extends BeginReview
{
    private static final long serialVersionUID = 1L;

    @Override
    boolean takes(final ItemJournalEntry entry)
    {
        // Only entries not yet complete are taken; complete ones stay out of the review.
        return !entry.isComplete();
    }
}
