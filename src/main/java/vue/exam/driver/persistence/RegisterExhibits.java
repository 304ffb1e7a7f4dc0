/*
 * When executed, adds a fixed list of item components to the journal entry the sequencer currently
 * stands at. That entry must be an item journal entry, or the cast throws.
 */
package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.items.ItemComponent;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Registers the exhibits of the current item with its journal entry, which tracks those to be
 * viewed completely.
 */
public final class RegisterExhibits extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final List<ItemComponent> exhibits;

    public RegisterExhibits(final Collection<? extends ItemComponent> exhibits)
    {
        // Copies the argument, so later changes to the caller's collection do not reach the stored
        // list; a null collection throws here rather than at execution.
        this.exhibits = new ArrayList<ItemComponent>(exhibits);
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        ((ItemJournalEntry) system.getPart(SequencerStack.class).getCurrentEntry()).addComponents(exhibits);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + exhibits + ']';
    }
}
