package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Moves the sequencer on to the next review: a review of some items that runs is left, and the
 * sequencer advances to the next beginning of a review.
 */
public final class MoveSequencerToNextReview extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        final SequencerStack sequencer = system.getPart(SequencerStack.class);
        // Only a pushed review is popped; the base sequencer stays.
        if (sequencer.hasMultiple())
        {
            sequencer.pop();
        }
        SequencerAction action;
        // At least one step is taken, so a review the sequencer already stands at is not matched
        // again. The loop stops at the next timed or untimed review beginning.
        do
        {
            action = sequencer.next().getAction();
        }
        while (action != SequencerAction.BEGIN_TIMED_REVIEW && action != SequencerAction.BEGIN_UNTIMED_REVIEW);
    }
}
