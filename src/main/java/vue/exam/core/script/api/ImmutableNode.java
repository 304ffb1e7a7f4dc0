package vue.exam.core.script.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * Read-only wrapper around a content node.
 */
public final class ImmutableNode 
	implements Scriptable
{
	private final ContentNode proxy;
	private static final String message = "".intern();
	
	/**
	 * Instantiates a new immutable node.
	 *
	 * @param proxy the proxy
	 */
	public ImmutableNode(final ContentNode proxy)
	{
		if (proxy == null)
			throw new IllegalArgumentException(message);
		
		this.proxy = proxy;
	}
	
	/**
	 * Gets the children.
	 *
	 * @return the children
	 */
	public List getChildren()
	{
		final List children = new LinkedList();
		
		for (final Iterator iterator = this.proxy.childIterator(); iterator.hasNext(); )
			children.add(new ImmutableNode((ContentNode)iterator.next()));
		
		return Collections.unmodifiableList(children);
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return this.proxy.getContentName();
	}
	
	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	public ImmutableNode getParent()
	{
		final ContentNode parent = this.proxy.getParent();
		
		return (null == parent) ? null : new ImmutableNode(parent);
	}
}
