package vue.exam.driver.breaks;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Collects the first visited provider node whose content is breakable.
 */
public final class ProviderNodeCollector
		implements Visitor<ProviderNode>
{
	/** The collected node. */
	private ProviderNode node;

	@Override
	public boolean enter(ProviderNode visited)
	{
		// Only an attribute equal to Boolean.TRUE counts; a missing attribute or any other value
		// does not.
		if (node == null && Boolean.TRUE.equals(visited.getNode().getAttribute(AttributeKey.BREAKABLE)))
			node = visited;
		// After the first match, later nodes are never collected.
		return node == null;
	}

	@Override
	public boolean leave(ProviderNode visited)
	{
		return node == null;
	}

	/** @return the collected node, or null */
	public ProviderNode getNode()
	{
		return node;
	}
}
