package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Sequences the providers of the content nodes returned by a cursor.
 * 
 */
final class SequencedProvider
		implements SequenceProvider
{
	/** The current provider, based on the index of the cursor. May be null until fetching the first value. */
	private SequenceProvider current;
	/** A list of all child providers with which <code>applyTo(...)</code> should be called on apply. */
	private final Collection<SequenceProvider> children = new ArrayList<SequenceProvider>();
	/** Set to true when advancing has returned the final action of this sequence. */
	private boolean ended;
	/** Creates providers for nodes that are traversed on load. */
	private final SelectionProviderImpl selectionProvider;
	/** The cached content provider. */
	private SequenceProvider cachedProvider;
	/** The currently cached content item. */
	private ContentNode currentNode;
	/** The active cursor being used by this content provider. */
	private final ContentCursor cursor;
	/** The provider node associated with this instance. */
	private final ProviderNode root;
	/** The number of entries advanced past so far. */
	private int count;
	/** The maximum number of entries to advance past. */
	private final int limit;
	/** Messages used by this class. */
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 27;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs a sequenced content provider with the specified root, selection provider, cursor and limit.
	 * @param root the provider node associated with the sequenced provider
	 * @param selectionProvider the selection provider
	 * @param cursor a cursor into the content model
	 * @param limit the maximum number of entries, or null for no limit
	 */
	SequencedProvider(ProviderNode root, SelectionProviderImpl selectionProvider, ContentCursor cursor, Integer limit)
	{
		this.root = root;
		this.selectionProvider = selectionProvider;
		this.cursor = cursor;
		this.limit = limit == null ? Integer.MAX_VALUE : limit.intValue();
		current = null;
		ended = false;
		cachedProvider = null;
		currentNode = null;
		count = 0;
	}

	/**
	 * Returns the item of the current provider.
	 * @return the ItemId of the current provider
	 * @throws IllegalStateException if this method is called before the provider has advanced to its first item
	 */
	@Override
	public ItemId getItem()
	{
		if (current == null)
		{
			throw new IllegalStateException(strings[0]);
		}
		return current.getItem();
	}

	/**
	 * Returns the entry position of the given provider, moving on to the provider of the next content node when the
	 * given one has reached the end of its sequence.
	 * @param cachedEntry the provider to ask first, may be null
	 * @param forward true if the cursor should advance, false to only look at the next entry
	 * @return the entry position and the sequencer action to take
	 */
	private EntryPosition seek(SequenceProvider cachedEntry, boolean forward)
	{
		if (ended)
		{
			// Return the same end-state
			return new EntryPosition(root, SequencerAction.END_SEQUENCE);
		}
		if (cachedEntry != null)
		{
			EntryPosition entryPosition = forward ? cachedEntry.advance() : cachedEntry.current();
			if (entryPosition.getAction() != SequencerAction.END_SEQUENCE)
			{
				return entryPosition;
			}
		}
		ContentNode nextContentItem = cursor.fetchNext();
		if (nextContentItem != null && count < limit)
		{
			SequenceProvider provider;
			if (forward)
			{
				count++;
				cursor.advance();
				current = nextContentItem == currentNode ? cachedProvider : createProvider(nextContentItem);
				children.add(current);
				provider = current;
			}
			else
			{
				if (nextContentItem != currentNode)
				{
					currentNode = nextContentItem;
					cachedProvider = createProvider(nextContentItem);
				}
				provider = cachedProvider;
			}
			return seek(provider, forward);
		}
		if (nextContentItem == null && !cursor.isCurrentLast())
		{
			return new EntryPosition(root, SequencerAction.UNDETERMINED);
		}
		ended = forward;
		return new EntryPosition(root, SequencerAction.END_SEQUENCE);
	}

	/**
	 * Returns the review request of the current provider.
	 */
	@Override
	public ReviewRequest getReviewRequest()
	{
		if (current == null)
		{
			throw new IllegalStateException(strings[1]);
		}
		return current.getReviewRequest();
	}

	/**
	 * Returns the entry position at the cursor without advancing it. If there is no further entry, the action is
	 * END_SEQUENCE or UNDETERMINED.
	 * @return an entry position for this set and the appropriate action
	 */
	@Override
	public EntryPosition current()
	{
		return seek(current, false);
	}

	/**
	 * Creates the provider for the specified content node.
	 * @param node the current node
	 * @return a SequenceProvider corresponding to the current node
	 * @throws IllegalArgumentException if the node is null
	 */
	private SequenceProvider createProvider(ContentNode node)
	{
		if (node == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}
		if (node.getType().traverseOnLoad())
		{
			return selectionProvider.selectionFor(node);
		}
		boolean enumerate = ((Boolean)node.getAttribute(AttributeKey.ENUMERATE_ITEM)).booleanValue();
		return new ContentItemProvider(root, node, enumerate);
	}

	@Override
	public EntryPosition advance()
	{
		return seek(current, true);
	}

	@Override
	public EntryStatus applyTo(EntryStatus status)
	{
		status.reset();
		for (SequenceProvider sp : children)
		{
			sp.applyTo(status);
		}
		return status;
	}
}
