package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The sequence of one item: it shows the item once, then ends.
 */
final class ContentItemProvider
		implements SequenceProvider
{
	/** The provider node holding the item. */
	private final ProviderNode root;
	/** The id of the item. */
	private final ItemId item;
	/**
	 * The action of the position the last advance moved to, null before the first advance ({@link #current()}
	 * previews the next one).
	 */
	private SequencerAction action;

	/**
	 * Constructs the sequence of an item.
	 * @param root the provider node holding the item
	 * @param node the item content
	 * @param enumerate true if the item is surfaced (counted) to the candidate
	 */
	ContentItemProvider(ProviderNode root, ContentNode node, boolean enumerate)
	{
		this.root = root;
		this.item = new ItemId(root, node.getContentKey(), enumerate);
	}

	@Override
	public ItemId getItem()
	{
		// Valid only after the first advance: the item is current then, and not before it or after
		// the second advance.
		if (action != SequencerAction.SHOW_ITEM)
			throw new IllegalStateException("no current item");
		return item;
	}

	@Override
	public ReviewRequest getReviewRequest()
	{
		throw new IllegalStateException("an item has no review request");
	}

	/** @return the position the next advance moves to: the item, then the end */
	@Override
	public EntryPosition current()
	{
		// Previews without moving: SHOW_ITEM before the first advance, END_SEQUENCE afterwards.
		return new EntryPosition(root, action == null ? SequencerAction.SHOW_ITEM : SequencerAction.END_SEQUENCE);
	}

	@Override
	public EntryPosition advance()
	{
		// The first advance shows the item and every later one ends the sequence, so the item is
		// shown once.
		action = action == null ? SequencerAction.SHOW_ITEM : SequencerAction.END_SEQUENCE;
		return new EntryPosition(root, action);
	}

	@Override
	public EntryStatus applyTo(EntryStatus status)
	{
		// An item leaves the status unchanged.
		return status;
	}
}
