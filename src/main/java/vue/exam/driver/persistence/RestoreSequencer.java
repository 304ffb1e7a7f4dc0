package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Leaves the review sequencer and returns to the one below it.
 */
public final class RestoreSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // Pops the top sequencer, so the one below it becomes current again.
        system.getPart(SequencerStack.class).pop();
    }
}
