package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Adds the pending duration adjustments to the active timing.
 * The pool is the duration adjustment of the assessment, added once.
 */
public final class ConsumeDurationAdjustmentPool extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // The pool is consumed even when it is zero.
        final long adjustment = system.getPart(RuntimeAssessment.class).consumeDurationAdjustment();
        // A zero adjustment would change nothing, so the timing provider is skipped.
        if (adjustment != 0)
        {
            system.getPart(SequencerStack.class).getTimingProvider().adjust(adjustment);
        }
    }
}
