package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.init.BeanType;

/**
 * Default implementation of the node factory.
 * 
 */
public final class NodeProviderFactory
		implements NodeFactory
{
	private final SecondaryBeanFactory factory;
	private final Set<String> createdNames = new HashSet<String>();
	/** Messages used by this class. */
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "" };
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
					key = 33;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs a new node provider factory with the specified factory.
	 * @param factory the bean factory that creates the providers
	 * @throws IllegalArgumentException if factory is null
	 */
	public NodeProviderFactory(SecondaryBeanFactory factory)
	{
		if (factory == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		this.factory = factory;
	}

	/**
	 * Finds a provider node for the specified content node in the children provider node.
	 * @param children the parent provider node
	 * @param node the node defining properties of the provider to find in the children provider nodes
	 * @return the provider node corresponding to the node
	 */
	private ProviderNode findChild(ProviderNode children, ContentNode node)
	{
		if (children == null)
		{
			return null;
		}
		String child = node.getContentName();
		ProviderNode childNode = null;
		for (Iterator<ProviderNode> iter = children.childIterator(); iter.hasNext();)
		{
			ProviderNode pn = iter.next();
			if (child.equals(pn.getName()))
			{
				childNode = pn;
				break;
			}
		}
		return childNode;
	}

	@Override
	public <T> T createBean(String type)
	{
		if (type == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		return (T)factory.create(type);
	}

	@Override
	public ProviderNode resolve(ProviderNode parent, ContentNode content)
	{
		return resolveNode(parent, content, false);
	}

	/**
	 * Resolves the content node in the parent provider node.
	 * @param parent the parent provider node
	 * @param content the content node whose corresponding provider is unknown
	 * @param create flag indicating that a new instance should always be created if a value is not found
	 * @return the provider node corresponding to the content node or null if a provider does not need to be defined
	 * @throws IllegalArgumentException if content is null or parent is null and a provider cannot be resolved with a
	 * null parent
	 */
	private ProviderNode resolveNode(ProviderNode parent, ContentNode content, boolean create)
	{
		if (content == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		if (content.getParent() != null && !content.getParent().getType().traverseOnLoad())
		{
			return null;
		}

		if (!content.getType().translateOnLoad())
		{
			if (parent != null)
			{
				return null;
			}
			throw new IllegalArgumentException(strings[2]);
		}

		ProviderNode existing = findChild(parent, content);
		if (existing != null)
		{
			// A node created with the create flag gets its selection provider applied on its first resolve.
			if (!create && createdNames.contains(existing.getName()))
			{
				createdNames.remove(existing.getName());
				existing.getProvider(SelectionProvider.class).attach(existing).apply();
			}
			return existing;
		}

		ProviderNode newNode = new ProviderNode(content);
		if (create)
		{
			createdNames.add(newNode.getName());
		}
		Provider appState = (Provider)factory.create(BeanType.APPLICATION_STORE.getName());
		Provider meta = (Provider)factory.create(BeanType.METADATA_STORE.getName());
		Provider root = (Provider)factory
				.create(parent == null ? BeanType.ROOT_CONTENT_FILTER.getName() : BeanType.BRANCH_CONTENT_FILTER
						.getName());
		Provider score = (Provider)factory.create(BeanType.EVALUATION_PROVIDER.getName());
		Provider task = (Provider)factory.create(BeanType.SECTION_CONTROL.getName());
		Provider selection = (Provider)factory.create(BeanType.SELECTION_PROVIDER.getName());
		Provider timing = (Provider)factory.create(BeanType.TIMING_PROVIDER.getName());
		Provider mark = (Provider)factory.create(BeanType.PRINTING_PROVIDER.getName());
		Provider audit = (Provider)factory.create(BeanType.AUDIT_PROVIDER.getName());
		Provider loft = (Provider)factory.create(BeanType.LOFT_CONTEXT_PROVIDER.getName());

		newNode.putProvider(appState);
		newNode.putProvider(meta);
		newNode.putProvider(root);

		newNode.putProvider(score);
		newNode.putProvider(task);
		newNode.putProvider(loft);
		newNode.putProvider(selection);

		newNode.putProvider(timing);
		newNode.putProvider(mark);
		newNode.putProvider(audit);

		if (parent != null)
		{
			newNode.setParent(parent);
			parent.addChild(newNode);
		}

		appState.attach(newNode).apply();
		meta.attach(newNode).apply();
		timing.attach(newNode).apply();
		root.attach(newNode).apply();
		score.attach(newNode).apply();
		task.attach(newNode).apply();
		loft.attach(newNode).apply();
		// The selection provider of a node created with the create flag is applied when it is first resolved.
		if (!create)
		{
			selection.attach(newNode).apply();
		}
		mark.attach(newNode).apply();
		audit.attach(newNode).apply();
		return newNode;
	}

	@Override
	public ProviderNode create(ProviderNode parent, ContentNode content)
	{
		return resolveNode(parent, content, true);
	}
}
