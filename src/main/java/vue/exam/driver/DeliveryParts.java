package vue.exam.driver;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The parts of a delivery that the state machines' actions act on and their guards answer from: those
 * that the transactional system is handed, by type, and what its sequencer stands at.
 */
final class DeliveryParts
{
    private final TransactionalSystem system;

    DeliveryParts(final TransactionalSystem system)
    {
        this.system = system;
    }

    <T> T get(final Class<T> type)
    {
        // Nothing is cached: each call asks the transactional system again.
        return system.getPart(type);
    }

    SequencerStack sequencer()
    {
        return get(SequencerStack.class);
    }

    /**
     * @return whether the sequencer stands at a position of the assessment (not before the first)
     */
    boolean isPositioned()
    {
        final SequencerStack sequencer = sequencer();
        // Only a non-empty, started stack is asked whether it has a current entry.
        return !sequencer.isEmpty() && sequencer.isStarted() && sequencer.hasCurrentEntry();
    }

    /**
     * @return the item shown, or <code>null</code> where no item is shown
     */
    Item item()
    {
        return isPositioned() ? sequencer().getCurrentItem() : null;
    }

    /**
     * @return the journal entry of the item shown, or <code>null</code> where no item is shown
     */
    ItemJournalEntry entry()
    {
        // The cast expects an item's current entry to be an ItemJournalEntry; any other entry type
        // throws ClassCastException.
        return item() != null ? (ItemJournalEntry) sequencer().getCurrentEntry() : null;
    }

    /**
     * @return the timing of the position, or <code>null</code> before the first
     */
    TimingProvider timing()
    {
        return isPositioned() ? sequencer().getTimingProvider() : null;
    }

    /**
     * @return the control settings of the position's provider node
     */
    SectionControl section()
    {
        // Unlike item() and timing(), this does not check isPositioned, so callers must.
        return sequencer().getCurrentProvider().getProvider(SectionControl.class);
    }
}
