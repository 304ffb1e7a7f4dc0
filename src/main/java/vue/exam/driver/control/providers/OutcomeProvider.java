package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The last position of an assessment: its outcome is scored once, then the sequence ends.
 */
final class OutcomeProvider
		implements SequenceProvider
{
	/** The provider node of the assessment. */
	private final ProviderNode root;
	/** True once the score position was handed out. */
	private boolean scored;

	/**
	 * Constructs the outcome position of the assessment.
	 * @param root the provider node of the assessment
	 */
	OutcomeProvider(ProviderNode root)
	{
		this.root = root;
	}

	@Override
	public ItemId getItem()
	{
		throw new IllegalStateException("an outcome has no item");
	}

	@Override
	public ReviewRequest getReviewRequest()
	{
		throw new IllegalStateException("an outcome has no review request");
	}

	@Override
	public EntryPosition current()
	{
		// Read before the flag is set, so the first advance returns SCORE and every later call, to
		// current or advance, returns END_SEQUENCE.
		return new EntryPosition(root, scored ? SequencerAction.END_SEQUENCE : SequencerAction.SCORE);
	}

	@Override
	public EntryPosition advance()
	{
		EntryPosition position = current();
		scored = true;
		return position;
	}

	@Override
	public EntryStatus applyTo(EntryStatus status)
	{
		// An outcome selects nothing, so the status is passed back unchanged.
		return status;
	}
}
