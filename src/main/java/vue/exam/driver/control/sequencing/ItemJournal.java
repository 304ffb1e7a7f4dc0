package vue.exam.driver.control.sequencing;

/**
 * The journals of the delivery: that of the root sequence, and the history of the current one.
 */
public interface ItemJournal {

	EntryJournal getRoot();

	/**
	 * A sequencer answers both this and getRoot with its one history journal.
	 */
	EntryJournal getHistory();
}
