/*
 * Marks named exhibit blocks as viewed on the current item's journal entry, which must be an item
 * journal entry. On execution, each stored block name is wrapped in an item component flagged
 * false, and all of them are added to that entry in one call.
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
 * Marks the exhibit blocks of the current item as viewed: its journal entry tracks them as no longer
 * to be viewed completely.
 */
public final class SetExhibitsViewed extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final List<String> blockNames;

    public SetExhibitsViewed(final Collection<String> blockNames)
    {
        // Copied at construction, so the names used at execution are the ones given then.
        this.blockNames = new ArrayList<String>(blockNames);
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        final List<ItemComponent> viewed = new ArrayList<ItemComponent>();
        for (final String blockName : blockNames)
        {
            // The FALSE flag is what records the block as no longer needing to be viewed
            // completely.
            viewed.add(new ItemComponent(blockName, Boolean.FALSE));
        }
        ((ItemJournalEntry) system.getPart(SequencerStack.class).getCurrentEntry()).addComponents(viewed);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + blockNames + ']';
    }
}
