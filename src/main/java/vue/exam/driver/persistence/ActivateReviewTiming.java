package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Activates the timing of the review.
 * That is the timing of the provider node of the review that the sequencer stands at, in the
 * mode of the review.
 */
public final class ActivateReviewTiming extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // The timing mode comes from the review request on top of the stack, so this must run
        // while the sequencer stands at a review.
        final SequencerStack sequencer = system.getPart(SequencerStack.class);
        sequencer.getTimingProvider().activate(sequencer.getJournal().getTimingMode());
    }
}
