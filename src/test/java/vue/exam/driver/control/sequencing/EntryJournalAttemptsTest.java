/*
 * Builds a sequence journal of five begin-sequence entries, for an exam scope and two sections
 * inside it. It queries attempts and positions through a history navigator wrapped around the
 * journal. Only the last entry is started, and the test expects it as first's one open attempt.
 */
package vue.exam.driver.control.sequencing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The section control's confirmation messages count the attempts of a section in the
 * journal of the sequence, whose entries are the sequencer's own.
 */
class EntryJournalAttemptsTest {

	/**
	 * A running entry is started at time 0; otherwise the entry is never started.
	 */
	static JournalEntry entry(ProviderNode scope, boolean running) {
		final JournalEntry entry = new ProviderEntry(scope, SequencerAction.BEGIN_SEQUENCE);
		if (running) {
			entry.start(0L);
		}
		return entry;
	}

	@Test
	void countsClosedAndOpenAttemptsWithinAScope() {
		final ProviderNode exam = new ProviderNode(new ContentNode(NodeType.SECTION, "exam"));
		final ProviderNode first = new ProviderNode(new ContentNode(NodeType.SECTION, "first"));
		final ProviderNode second = new ProviderNode(new ContentNode(NodeType.SECTION, "second"));
		first.setParent(exam);
		second.setParent(exam);

		final EntryJournal journal = new SequenceJournal();
		// The entries sit at indices 0 (exam), 1 (first), 2 (second), 3 (first) and 4 (first,
		// running). getIndex is expected to give each scope's last entry: 4 for first and 2 for
		// second.
		journal.addEntry(entry(exam, false));
		journal.addEntry(entry(first, false));
		journal.addEntry(entry(second, false));
		journal.addEntry(entry(first, false));
		journal.addEntry(entry(first, true));
		final EntryJournal history = new HistoryNavigator(journal);

		assertEquals(2, history.getAttemptCount(first));
		assertEquals(1, history.getOpenAttemptCount(first));
		assertEquals(4, history.getIndex(first));
		assertEquals(1, history.getAttemptCount(second));
		assertEquals(0, history.getOpenAttemptCount(second));
		assertEquals(2, history.getIndex(second));
		// the exam holds every entry
		assertEquals(4, history.getAttemptCount(exam));
		// A scope with no entry in the journal gives -1.
		assertEquals(-1, history.getIndex(new ProviderNode(new ContentNode(NodeType.SECTION, "other"))));
	}
}
