/*
 * When executed, steps the sequencer stack back through its previous method; what happens at the
 * first entry is left to that method.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Moves the sequencer back to the previous entry.
 */
public final class RetreatSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(SequencerStack.class).previous();
    }
}
