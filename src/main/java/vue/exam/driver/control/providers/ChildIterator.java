package vue.exam.driver.control.providers;

import java.util.Iterator;

/**
 * Iterates over the children of a provider node; children cannot be removed through it.
 */
final class ChildIterator
		implements Iterator<ProviderNode>
{
	/** The iterator over the children. */
	private final Iterator<ProviderNode> children;

	/**
	 * Constructs an iterator over the children of this node.
	 * @param node the parent provider node
	 */
	ChildIterator(ProviderNode node)
	{
		// Reads the node's children directly. remove is not overridden, so Iterator's default
		// throws UnsupportedOperationException.
		children = node.children.iterator();
	}

	@Override
	public boolean hasNext()
	{
		return children.hasNext();
	}

	@Override
	public ProviderNode next()
	{
		return children.next();
	}
}
