package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Advances the sequencer to the next entry or, given an action, until that action
 * is the next one.
 */
public final class AdvanceSequencer extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final SequencerAction target;

    public AdvanceSequencer()
    {
        this(null);
    }

    public AdvanceSequencer(final SequencerAction target)
    {
        this.target = target;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        final Sequencer sequencer = system.getPart(Sequencer.class);
        if (target == null)
        {
            sequencer.next();
            return;
        }
        while (sequencer.peekNext().getSequencerAction() != target)
        {
            if (sequencer.next().getSequencerAction() == SequencerAction.END_SEQUENCE)
            {
                break;
            }
        }
    }
}
