package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Advances the sequencer to the next entry or, given an action, until that action
 * is the next one.
 * The sequence of the assessment is started on the first advance.
 */
public final class AdvanceSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means a single step. A non-null target must come up ahead, or the loop never stops.
     */
    private final SequencerAction target;

    public AdvanceSequencer()
    {
        this(null);
    }

    public AdvanceSequencer(final SequencerAction target)
    {
        this.target = target;
    }

    /**
     * @return the action to advance to, or <code>null</code> to advance by one entry
     */
    public SequencerAction getTarget()
    {
        return target;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // Every advance goes through startSequence, so the sequence is in place before the first
        // step.
        final SequencerStack sequencer = system.getPart(RuntimeAssessment.class).startSequence();
        if (target == null)
        {
            sequencer.next();
            return;
        }
        // The loop stops with the target as the next entry, not the current one. If the target is
        // already next, no step is taken.
        while (sequencer.peekNext().getAction() != target)
        {
            sequencer.next();
        }
    }

    @Override
    public String toString()
    {
        // Adds "[target]" after the base text only when a target is set.
        return super.toString() + (target == null ? "" : "[" + target + ']');
    }
}
