package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Sequence provider that yields a single timed or untimed review action.
 * 
 */
public final class ReviewProvider
		implements SequenceProvider
{
	private SequencerAction currentAction;
	private final ProviderNode root;
	private final ReviewRequest item;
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
					key = 74;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The review provider.
	 * @param root the provider node associated with this provider
	 * @param item the associated review request
	 */
	public ReviewProvider(ProviderNode root, ReviewRequest item)
	{
		this.root = root;
		this.item = item;
		currentAction = item.getTimeoutMillis() == 0 ? SequencerAction.BEGIN_UNTIMED_REVIEW
				: SequencerAction.BEGIN_TIMED_REVIEW;
	}

	/**
	 * Returns the entry status unchanged.
	 * @param status the entry status
	 * @return the same entry status
	 */
	@Override
	public EntryStatus applyTo(EntryStatus status)
	{
		return status;
	}

	@Override
	public ItemId getItem()
	{
		throw new IllegalStateException(strings[2]);
	}

	@Override
	public ReviewRequest getReviewRequest()
	{
		if (currentAction != SequencerAction.END_SEQUENCE)
		{
			throw new IllegalStateException(strings[0]);
		}
		return item;
	}

	@Override
	public EntryPosition current()
	{
		if (currentAction == null)
		{
			throw new IllegalStateException(strings[1]);
		}
		return new EntryPosition(root, currentAction);
	}

	@Override
	public EntryPosition advance()
	{
		EntryPosition position = current();
		currentAction = currentAction == SequencerAction.BEGIN_UNTIMED_REVIEW
				|| currentAction == SequencerAction.BEGIN_TIMED_REVIEW ? SequencerAction.END_SEQUENCE : null;
		return position;
	}
}
