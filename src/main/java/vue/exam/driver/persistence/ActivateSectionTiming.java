package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Activates the timing of the current section.
 * That is the timing of the provider node that the sequencer stands at.
 */
public final class ActivateSectionTiming extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // Always section timing, unlike ActivateReviewTiming, which takes the mode from the review
        // request.
        system.getPart(SequencerStack.class).getTimingProvider().activate(TimingMode.SECTION_TIMING);
    }
}
