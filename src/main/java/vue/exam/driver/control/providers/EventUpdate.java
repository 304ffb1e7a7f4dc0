package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * A sequence entered only when the precondition of its content holds; otherwise it is skipped.
 */
final class EventUpdate
		implements SequenceProvider
{
	/** The evaluator of the precondition. */
	private final ConditionEvaluator evaluator;
	/** The provider node of the content. */
	private final ProviderNode root;
	/** The key of the content with the precondition. */
	private final ContentKey key;
	/** The sequence of the content. */
	private final SequenceProvider delegate;
	/** The result of the precondition once evaluated. */
	private Boolean entered;

	/**
	 * Constructs a sequence guarded by the precondition of the content.
	 * @param evaluator the evaluator of the precondition
	 * @param root the provider node
	 * @param key the key of the content
	 * @param delegate the sequence of the content
	 */
	EventUpdate(ConditionEvaluator evaluator, ProviderNode root, ContentKey key, SequenceProvider delegate)
	{
		this.evaluator = evaluator;
		this.root = root;
		this.key = key;
		this.delegate = delegate;
	}

	/** @return true if the precondition holds; evaluated once, when first asked */
	private boolean isEntered()
	{
		// Evaluated on the first call to current, advance or applyTo, not at construction.
		// Variables set before that first call count.
		if (entered == null)
			entered = Boolean.valueOf(evaluator.evaluate(key) == ConditionEvaluator.ConditionResult.TRUE);
		return entered.booleanValue();
	}

	@Override
	public ItemId getItem()
	{
		// getItem and getReviewRequest go to the delegate whether or not the sequence was entered.
		return delegate.getItem();
	}

	@Override
	public ReviewRequest getReviewRequest()
	{
		return delegate.getReviewRequest();
	}

	@Override
	public EntryPosition current()
	{
		// A skipped sequence ends at once, at the root node, without reaching its content.
		return isEntered() ? delegate.current() : new EntryPosition(root, SequencerAction.END_SEQUENCE);
	}

	@Override
	public EntryPosition advance()
	{
		return isEntered() ? delegate.advance() : new EntryPosition(root, SequencerAction.END_SEQUENCE);
	}

	@Override
	public EntryStatus applyTo(EntryStatus status)
	{
		// A skipped sequence leaves the status unchanged.
		return isEntered() ? delegate.applyTo(status) : status;
	}
}
