package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * A node in the provider tree, holding the providers of one content node.
 * 
 */
public final class ProviderNode implements SectionItem
{
	/** The next identification to be assigned to a provider node. */
	private static int nextId = 1;
	/** The child providers of this node. */
	final List<ProviderNode> children = new LinkedList<ProviderNode>();
	/** The identification of this provider node. */
	private final int id = nextId++;
	/** The parent provider of this node. */
	private ProviderNode parent;
	/** The content node for this provider branch. */
	private final ContentNode node;
	/** The current content providers. Identified by their type. */
	private final Map<Class, Provider> providers = new HashMap<Class, Provider>();

	/** Loop guard; when nonzero, tree walks stop after their first step. */
	public static int reentryGuard;
	/** Messages used by this class. */
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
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
					key = 117;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs a provider node for this content node.
	 * @param node the node on whose traversal this provider is defined
	 */
	public ProviderNode(ContentNode node)
	{
		if (node == null)
			throw new IllegalArgumentException(strings[7]);
		this.node = node;
	}

	/**
	 * Adds a child to this provider node.
	 * @param child the child provider node to be added to this provider node.
	 * @throws IllegalArgumentException if the child is null
	 */
	public void addChild(ProviderNode child)
	{
		if (child == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		children.add(child);
	}

	/**
	 * Returns true if this provider node is an ancestor node of the specified descendant node.
	 * @param descendant the descendant provider node
	 * @return true if this node is in the parent chain of the descendant, false if the descendant is null
	 */
	public boolean isAncestorOf(ProviderNode descendant)
	{
		if (descendant == null)
			return false;
		return descendant.hasAncestor(this);
	}

	/**
	 * Returns the number of child providers of this provider node.
	 * @return the number of children
	 */
	public int childCount()
	{
		return children.size();
	}

	/**
	 * Returns an iterator over the child provider nodes of this provider node.
	 * @return an iterator over the child providers
	 */
	public Iterator<ProviderNode> childIterator()
	{
		return new ChildIterator(this);
	}

	/**
	 * Returns true if the provider node is an ancestor node of this provider node.
	 * @param ancestor the ancestor provider node
	 * @return true if the provider node is in the list of ancestor provider nodes up the parent axis, false if it is
	 * null
	 */
	public boolean hasAncestor(ProviderNode ancestor)
	{
		if (ancestor == null)
		{
			return false;
		}
		ProviderNode parent = this.parent;
		while (parent != null)
		{
			if (ancestor.equals(parent))
				return true;
			parent = parent.parent;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		return this == obj || (obj != null && obj.getClass() == getClass() && id == ((ProviderNode)obj).id);
	}

	/**
	 * Returns all providers of the specified type that meet the filter requirements up the parent chain of this node.
	 * @param type the class type of providers to be returned
	 * @param filter the filter criterion
	 * @return the list of providers up the parent chain of this node
	 * @throws IllegalArgumentException if type or filter is null
	 */
	public List<Provider> getProviders(Class<? extends Provider> type, ServiceProviderFilter filter)
	{
		if (type == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		if (filter == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}
		List<Provider> list = new ArrayList<Provider>();
		ProviderNode node = getParent();
		while (node != null)
		{
			Provider provider = node.getProvider(type);
			if (provider != null && filter.accept(provider))
			{
				list.add(provider);
			}
			node = node.getParent();
			if (reentryGuard != 0)
				break;
		}
		return list;
	}

	/**
	 * Returns all providers of the specified type that meet the filter requirements down the descendant providers of
	 * this node.
	 * @param type the class type of providers to be returned
	 * @param filter the filter criterion
	 * @return the list of providers of the descendants of this node
	 * @throws IllegalArgumentException if type or filter is null
	 */
	public List<Provider> getDescendantProviders(Class<? extends Provider> type, ServiceProviderFilter filter)
	{
		if (type == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		if (filter == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}
		ArrayList<Provider> list = new ArrayList<Provider>();
		collectDescendantProviders(type, filter, list, this);
		return list;
	}

	/**
	 * Returns the identification of this provider node.
	 * @return the identification of this provider node.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Returns the name of this provider node.
	 * @return the name of this provider node.
	 */
	public String getName()
	{
		return node.getName();
	}

	/**
	 * Returns the provider node corresponding to the specified id.
	 * @param id the identification of the provider node
	 * @return the provider node with that id or null if the provider cannot be found
	 */
	public ProviderNode findById(int id)
	{
		if (this.id == id) return this;
		for (ProviderNode left : children)
		{
			ProviderNode ret = left.findById(id);
			if (ret != null) return ret;
			if (reentryGuard != 0) break;
		}
		return null;
	}

	/**
	 * Returns the parent provider node of this provider node.
	 * @return the parent provider node
	 */
	public ProviderNode getParent()
	{
		return parent;
	}

	/**
	 * Returns the specification source of this content for this exam.
	 * @return the specification source of this content for this exam
	 */
	public String getSource()
	{
		return node.getSource();
	}

	/**
	 * Returns the content node associated with this provider node.
	 * @return the content node associated with this provider node
	 */
	public ContentNode getNode()
	{
		return node;
	}

	/**
	 * Returns the title of this content.
	 * @return the title of this content
	 */
	public String getTitle()
	{
		return (String)node.getAttribute(AttributeKey.TITLE);
	}

	/**
	 * Returns the version of this content.
	 * @return the version of this content
	 */
	public String getVersion()
	{
		return (String)node.getAttribute(AttributeKey.VERSION);
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	/**
	 * Returns true if this content node should be scored.
	 * @return true if this content node should be scored
	 */
	public boolean isScored()
	{
		Boolean scored = (Boolean)node.getAttribute(AttributeKey.SCORED);
		return scored == null ? true : scored.booleanValue();
	}

	/**
	 * Sets the parent node for this node.
	 * @param parent the parent provider node
	 * @throws IllegalArgumentException if parent is null.
	 */
	public void setParent(ProviderNode parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		this.parent = parent;
	}

	/**
	 * Puts the specified content provider into this provider node, keyed by its provider type.
	 * @param provider the content provider
	 * @return the previous provider associated with this type
	 */
	public Provider putProvider(Provider provider)
	{
		Provider previous = providers.get(provider.getProviderType());
		providers.put(provider.getProviderType(), provider);
		return previous;
	}

	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder(strings[5]);
		s.append(id);
		s.append('-');
		s.append(0);
		s.append('-');
		s.append(children.size());
		s.append(strings[4]);
		s.append(getName());
		s.append(strings[6]);
		s.append(getSource());
		s.append('"');
		return s.toString();
	}

	/**
	 * Returns the provider of the type from this provider node.
	 * @param type the type of provider to be returned
	 * @return the corresponding provider or null if a value isn't present
	 * @throws ClassCastException if the provider is not an instance of the specified type
	 */
	public <T extends Provider> T getProvider(Class<T> type)
	{
		return type.cast(providers.get(type));
	}

	/**
	 * Helper function that collects all providers of a certain type. This recursively traverses into the child values.
	 * @param type the type of class to be returned
	 * @param filter the filter criterion, or null to accept all
	 * @param children the list receiving the providers
	 * @param root the root node for this method
	 */
	private static void collectDescendantProviders(Class<? extends Provider> type, ServiceProviderFilter filter,
			List<Provider> children, ProviderNode root)
	{
		for (Iterator<ProviderNode> iter = root.childIterator(); iter.hasNext();)
		{
			ProviderNode node = iter.next();
			Provider provider = node.getProvider(type);
			if (provider != null && (filter == null || filter.accept(provider)))
			{
				children.add(provider);
			}
			collectDescendantProviders(type, filter, children, node);
			if (reentryGuard != 0) break;
		}
	}
}
