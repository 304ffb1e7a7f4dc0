/*
 * Contract for building an Item from a recorded journal entry.
 */
package vue.exam.driver.control.items;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

public interface JournalItemFactory {
    Item createItem(ItemJournalEntry entry);
}
