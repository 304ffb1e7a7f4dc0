package vue.exam.driver.control.sequencing;

/**
 * What a position of the sequence does.
 */
public enum SequencerAction {

	UNDETERMINED,

	BEGIN_SEQUENCE,

	SHOW_ITEM,

	BEGIN_TIMED_REVIEW,

	BEGIN_UNTIMED_REVIEW,

	SCORE,

	END_SEQUENCE;

	/**
	 * @return whether a position of this action is passed over while auto-advancing
	 *         (it shows nothing and records only its entry)
	 */
	public boolean isSkippable() {
		// Only the begin of a sequence is passed over; a score, a review and the end of a sequence
		// always stop the advance.
		return this == BEGIN_SEQUENCE;
	} // isSkippable
}
