package vue.exam.driver.control.providers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.dispatch.Visitor;

/**
 * Finds the first visited provider node whose content has the attribute value.
 */
public final class AttributeQuery
		implements Visitor<ProviderNode>
{
	/** The attribute. */
	private final AttributeKey key;
	/** The value looked for. */
	private final Object value;
	/** The node found. */
	private ProviderNode result;

	/**
	 * @param key the attribute
	 * @param value the value looked for
	 */
	public AttributeQuery(AttributeKey key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean enter(ProviderNode node)
	{
		// Compares with value.equals, so value must not be null; the first match is kept.
		if (result == null && value.equals(node.getNode().getAttribute(key)))
			result = node;
		// Once found, enter and leave both answer false, and later nodes are not checked.
		return result == null;
	}

	@Override
	public boolean leave(ProviderNode node)
	{
		return result == null;
	}

	/** @return the node found, or null */
	public ProviderNode getResult()
	{
		return result;
	}
}
