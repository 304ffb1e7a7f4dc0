package vue.exam.driver.control.sequencing;

import com.vue.util.Date;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * The journal of a sequence: its entries in the order they were made, and counts
 * of the item entries by what the candidate did with them.
 */
public interface EntryJournal {

	void addEntry(JournalEntry entry);

	int indexOfEntry(JournalEntry entry);

	JournalEntry getEntry(int index);

	JournalEntry[] getEntries();

	JournalEntry[] getEntriesIn(ProviderNode scope);

	ItemJournalEntry[] getReviewEntries(ReviewRequest request);

	int countEntries(ProviderNode scope);

	int countFlagged(ProviderNode scope);

	int countMarked(ProviderNode scope);

	int countUnmarked(ProviderNode scope);

	int countUnmarkedFor(ReviewRequest req);

	int countCompletedFor(ReviewRequest req);

	int countIncompleteFor(ReviewRequest req);

	int countMarkedFor(ReviewRequest req);

	int countUnseenFor(ReviewRequest req);

	int countSeen(ProviderNode scope);

	int countIncomplete(ProviderNode scope);

	int countUnseen(ProviderNode scope);

	int countNonEmpty(ProviderNode scope);

	int countComplete(ProviderNode scope);

	ItemJournalEntry findShownEntry(String name);

	ItemJournalEntry[] getShownEntries();

	ItemJournalEntry[] getShownEntriesIn(ProviderNode scope);

	Date getStartDate();

	void setEndDate(Date date);

	Date getEndDate();

	void setStartDate(Date date);

	default int indexOf(JournalEntry entry) {
		return indexOfEntry(entry);
	}

	/** @return the item entries of the journal, in their order */
	default ItemJournalEntry[] getItemEntries() {
		final List<ItemJournalEntry> items = new ArrayList<ItemJournalEntry>();
		for (JournalEntry entry : getEntries()) {
			if (entry instanceof ItemJournalEntry) {
				items.add((ItemJournalEntry) entry);
			}
		}
		return items.toArray(new ItemJournalEntry[items.size()]);
	}
}
