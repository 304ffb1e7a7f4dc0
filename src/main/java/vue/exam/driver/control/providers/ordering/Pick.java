package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * What an ordering hands out next: a node, or no node with the reason (the ordering ended, or waits for answers).
 */
public final class Pick
{
	/** The picked node, or null. */
	private final ContentNode node;
	/** True if the ordering has no more nodes. */
	private final boolean last;
	/** True if the pick comes from a cursor handed to the ordering. */
	private final boolean replayed;

	private Pick(ContentNode node, boolean last, boolean replayed)
	{
		this.node = node;
		this.last = last;
		this.replayed = replayed;
	}

	/** @param node the node @return a pick of the node */
	public static Pick of(ContentNode node)
	{
		// Only of refuses a null node; replayOf accepts one.
		if (node == null)
			throw new IllegalArgumentException("node is null");
		return new Pick(node, false, false);
	}

	/** @param node the node @return a pick of a node from a cursor handed to the ordering */
	public static Pick replayOf(ContentNode node)
	{
		return new Pick(node, false, true);
	}

	/** @return the pick of an ordering whose items are all handed out */
	public static Pick end()
	{
		// end, none and finished build equal picks, so a receiver cannot tell them apart. The same
		// holds for empty and notReady.
		return new Pick(null, true, false);
	}

	/** @return the pick of an ordering whose stopping rule ended it */
	public static Pick none()
	{
		return new Pick(null, true, false);
	}

	/** @return the pick of an ordering that finished its selection */
	public static Pick finished()
	{
		return new Pick(null, true, false);
	}

	/** @return the pick of an ordering waiting for the answers to its items */
	public static Pick empty()
	{
		return new Pick(null, false, false);
	}

	/** @return the pick of an ordering not ready to pick */
	public static Pick notReady()
	{
		return new Pick(null, false, false);
	}

	/** @return the picked node, or null */
	public ContentNode getNode()
	{
		return node;
	}

	/** @return the key of the picked node, or null */
	public ContentKey getItemKey()
	{
		// Picks without a node give a null key.
		return node == null ? null : node.getContentKey();
	}

	/** @return true if the ordering has no more nodes */
	public boolean isLast()
	{
		return last;
	}

	/** @return true if the pick comes from a cursor handed to the ordering */
	public boolean isReplayed()
	{
		return replayed;
	}
}
