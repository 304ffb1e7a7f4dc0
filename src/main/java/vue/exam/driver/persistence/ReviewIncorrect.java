package vue.exam.driver.persistence;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Begins a review of the incorrect items.
 */
public final class ReviewIncorrect extends BeginReview
{
    private static final long serialVersionUID = 1L;

    @Override
    boolean takes(final ItemJournalEntry entry)
    {
        // Takes every entry whose isCorrect is false; correct ones are skipped.
        return !entry.isCorrect();
    }
}
