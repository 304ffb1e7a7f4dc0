package vue.exam.driver.result;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An item entry of the journal that a result file reports, with whether it was
 * put in a provider group.
 */
final class ItemEntry {
    private final ItemJournalEntry journalEntry;
    /**
     * False until markGrouped; nothing resets it, so a grouped entry stays grouped.
     */
    private boolean grouped;

    ItemEntry(final ItemJournalEntry journalEntry) {
        this.journalEntry = journalEntry;
    }

    ItemJournalEntry getJournalEntry() {
        return journalEntry;
    }

    void markGrouped() {
        grouped = true;
    }
}
