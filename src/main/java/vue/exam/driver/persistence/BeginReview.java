package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Begins a review of some of the items of the review that the sequencer stands at: a sequencer
 * over those item entries of the review's scope is pushed onto the stack.
 */
abstract class BeginReview extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * @param entry an item entry of the review's scope
     * @return whether the review takes the entry
     */
    abstract boolean takes(ItemJournalEntry entry);

    @Override
    protected void execute(final TransactionalSystem system)
    {
        final SequencerStack sequencer = system.getPart(SequencerStack.class);
        final ReviewRequest request = sequencer.getJournal();
        final List<JournalEntry> entries = new ArrayList<JournalEntry>();
        // Entries keep the order of the review's scope. takes may leave none, and the review still
        // starts, over an empty sequence.
        for (final ItemJournalEntry entry : sequencer.getHistory().getReviewEntries(request))
        {
            if (takes(entry))
            {
                entries.add(entry);
            }
        }
        // The request is read before push, so it is the journal of the sequencer the review was
        // called from. The new sequence then runs on the pushed sequencer.
        sequencer.push();
        sequencer.startSequence(request, entries.toArray(new JournalEntry[entries.size()]));
    }
}
