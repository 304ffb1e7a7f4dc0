/*
 * Records an entry's item id and correctness so that a later journal entry counts as unchanged
 * only when both are equal.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

class EntrySnapshot {

	private String itemId;
	
	private boolean answered;

	EntrySnapshot(ItemJournalEntry entry) {

		itemId = entry.getItemId();
		answered = entry.isCorrect();
	}

	boolean matchesEntry(ItemJournalEntry entry) {
		return itemId.equals(entry.getItemId())
				&& answered == entry.isCorrect();
	}

}
