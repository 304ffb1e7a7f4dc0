package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Registers whether exhibits must be viewed completely by default: the journal entry of the current
 * item tracks its exhibits for that.
 */
public final class RegisterViewExhibitsCompletelyDefaultValue extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a field so the logged transaction carries the default it registered.
     */
    private final boolean viewCompletely;

    public RegisterViewExhibitsCompletelyDefaultValue(final boolean viewCompletely)
    {
        this.viewCompletely = viewCompletely;
    }

    /**
     * As in RegisterExhibits, the current entry must be an item journal entry, else the cast
     * throws ClassCastException.
     */
    @Override
    protected void execute(final TransactionalSystem system)
    {
        ((ItemJournalEntry) system.getPart(SequencerStack.class).getCurrentEntry()).ensureTracker(viewCompletely);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + viewCompletely + ']';
    }
}
