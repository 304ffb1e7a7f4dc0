package vue.exam.driver.control.sequencing;

import com.vue.util.Date;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;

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

	/**
	 * This default and the next two only rename the abstract lookups.
	 */
	default int indexOf(JournalEntry entry) {
		return indexOfEntry(entry);
	}

	/** @return the items shown within the scope, in their order */
	default ItemJournalEntry[] getEntries(ProviderNode scope) {
		return getShownEntriesIn(scope);
	}

	/** @return the entry of the item shown under the name, or null */
	default ItemJournalEntry getEntry(String name) {
		return findShownEntry(name);
	}

	/** @return the index of the latest entry within the scope, or -1 if there is none */
	default int getIndex(ProviderNode scope) {
		final JournalEntry[] entries = getEntries();
		// The scan runs from the newest entry, so the first match is the latest one.
		for (int index = entries.length - 1; index >= 0; index--) {
			final ProviderNode node = entries[index].getScope();
			// An entry matches when its scope is the given node or lies beneath it.
			if (node.equals(scope) || node.hasAncestor(scope)) {
				return index;
			}
		}
		return -1;
	}

	/** @return the count of the entries within the scope that are closed: the attempts made */
	default int getAttemptCount(ProviderNode scope) {
		int count = 0;
		for (JournalEntry entry : getEntriesIn(scope)) {
			// A closed entry is one that is no longer running, and each counts as one attempt.
			if (!entry.isRunning()) {
				count++;
			}
		}
		return count;
	}

	/** @return the count of the entries within the scope that are still open */
	default int getOpenAttemptCount(ProviderNode scope) {
		int count = 0;
		for (JournalEntry entry : getEntriesIn(scope)) {
			if (entry.isRunning()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return how many items of the scope can be viewed: the count of its selection,
	 *         or the items shown so far when the selection is unbounded
	 */
	default int getViewLimit(ProviderNode scope) {
		final SelectionProvider selection = scope.getProvider(SelectionProvider.class);
		final Integer total = selection == null ? null : selection.getTotalCount();
		// If the selection sets no total, or there is no selection, the count of entries so far is
		// used. For example, 3 entries shown give a limit of 3.
		return total == null ? countEntries(scope) : total.intValue();
	}

	/**
	 * @return how many attempts the scope allows: the maximum of its selection, or
	 *         its view limit when the selection sets none
	 */
	default int getAttemptLimit(ProviderNode scope) {
		final SelectionProvider selection = scope.getProvider(SelectionProvider.class);
		final Integer maximum = selection == null ? null : selection.getMaximum();
		// The fallback order is the selection maximum, then the selection total, then the entry
		// count.
		return maximum == null ? getViewLimit(scope) : maximum.intValue();
	}

	/** @return the item entries of the journal, in their order */
	default ItemJournalEntry[] getItemEntries() {
		final List<ItemJournalEntry> items = new ArrayList<ItemJournalEntry>();
		for (JournalEntry entry : getEntries()) {
			if (entry instanceof ItemJournalEntry) {
				items.add((ItemJournalEntry) entry);
			}
		}
		// The filter keeps the journal order and drops the entries that are not items.
		return items.toArray(new ItemJournalEntry[items.size()]);
	}
}
