/*
 * Wraps an EntryJournal as a read-only view: each query is passed unchanged to the wrapped
 * journal, so indexes, counts and arrays are exactly those it gives, while addEntry, setStartDate
 * and setEndDate throw UnsupportedOperationException. It keeps no state but the journal, so
 * entries added to the journal later show up here too. The default methods of EntryJournal, such
 * as getIndex, getAttemptCount and getViewLimit, are inherited and run over the delegated
 * getEntries and getEntriesIn.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Date;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * A read-only view of the journal of a sequence, for going back to its entries.
 * Its indexes are those of the journal.
 */
public final class HistoryNavigator implements EntryJournal {

	/**
	 * The journal read by every query; set once and never null.
	 */
	private final EntryJournal journal;

	public HistoryNavigator(EntryJournal journal) {
		// Rejecting null here makes a missing journal fail at construction instead of at the first
		// delegated call.
		if (journal == null) {
			throw new IllegalArgumentException("journal is null");
		}
		this.journal = journal;
	}

	/** The history is written by the sequence only. */
	@Override
	public void addEntry(JournalEntry entry) {
		// Throws for any entry, so the journal cannot be changed through this view.
		throw new UnsupportedOperationException("the history is read-only");
	} // addEntry

	@Override
	public int indexOfEntry(JournalEntry entry) {
		return journal.indexOfEntry(entry);
	} // indexOfEntry

	@Override
	public JournalEntry getEntry(int index) {
		return journal.getEntry(index);
	} // getEntry

	@Override
	public JournalEntry[] getEntries() {
		// No copy is made here: the caller gets the very array the journal returns.
		return journal.getEntries();
	} // getEntries

	@Override
	public JournalEntry[] getEntriesIn(ProviderNode scope) {
		return journal.getEntriesIn(scope);
	} // getEntriesIn

	@Override
	public ItemJournalEntry[] getReviewEntries(ReviewRequest request) {
		// Which entries a review request selects is decided by the journal alone.
		return journal.getReviewEntries(request);
	} // getReviewEntries

	@Override
	public int countEntries(ProviderNode scope) {
		return journal.countEntries(scope);
	} // countEntries

	@Override
	public int countFlagged(ProviderNode scope) {
		return journal.countFlagged(scope);
	} // countFlagged

	@Override
	public int countMarked(ProviderNode scope) {
		return journal.countMarked(scope);
	} // countMarked

	@Override
	public int countUnmarked(ProviderNode scope) {
		return journal.countUnmarked(scope);
	} // countUnmarked

	@Override
	public int countUnmarkedFor(ReviewRequest req) {
		return journal.countUnmarkedFor(req);
	} // countUnmarkedFor

	@Override
	public int countCompletedFor(ReviewRequest req) {
		return journal.countCompletedFor(req);
	} // countCompletedFor

	@Override
	public int countIncompleteFor(ReviewRequest req) {
		return journal.countIncompleteFor(req);
	} // countIncompleteFor

	@Override
	public int countMarkedFor(ReviewRequest req) {
		return journal.countMarkedFor(req);
	} // countMarkedFor

	@Override
	public int countUnseenFor(ReviewRequest req) {
		return journal.countUnseenFor(req);
	} // countUnseenFor

	@Override
	public int countSeen(ProviderNode scope) {
		return journal.countSeen(scope);
	} // countSeen

	@Override
	public int countIncomplete(ProviderNode scope) {
		return journal.countIncomplete(scope);
	} // countIncomplete

	@Override
	public int countUnseen(ProviderNode scope) {
		return journal.countUnseen(scope);
	} // countUnseen

	@Override
	public int countNonEmpty(ProviderNode scope) {
		return journal.countNonEmpty(scope);
	} // countNonEmpty

	@Override
	public int countComplete(ProviderNode scope) {
		return journal.countComplete(scope);
	} // countComplete

	@Override
	public ItemJournalEntry findShownEntry(String name) {
		// The default getEntry(String) ends up here, so both return what the journal gives for an
		// unknown name.
		return journal.findShownEntry(name);
	} // findShownEntry

	@Override
	public ItemJournalEntry[] getShownEntries() {
		return journal.getShownEntries();
	} // getShownEntries

	@Override
	public ItemJournalEntry[] getShownEntriesIn(ProviderNode scope) {
		return journal.getShownEntriesIn(scope);
	} // getShownEntriesIn

	@Override
	public Date getStartDate() {
		return journal.getStartDate();
	} // getStartDate

	@Override
	public void setEndDate(Date date) {
		// The dates of the journal can be read through this view but never set.
		throw new UnsupportedOperationException("the history is read-only");
	} // setEndDate

	@Override
	public Date getEndDate() {
		return journal.getEndDate();
	} // getEndDate

	@Override
	public void setStartDate(Date date) {
		// Same rule as setEndDate: the start date is written only on the journal itself.
		throw new UnsupportedOperationException("the history is read-only");
	} // setStartDate
}
