package vue.exam.driver.control.providers.loft;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityPolicy;

/**
 * 
 * Responsible for building the contexts needed for loft. Contexts are kept by provider name and
 * looked up along the provider's parents.
 * 
 */
public class ContextFactory2 {

	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Contexts.
	 */
	private final Map<String, LoftContext> contexts;

	/**
	 * Random.
	 */
	private final Random random;

	/**
	 * Timeout read from the resource properties.
	 */
	private final long sessionTimeout;

	/**
	 * Resources.
	 */
	private final ResourceContainer resources;

	/**
	 * Eligibility for changes.
	 */
	private EligibilityChanges eligibility;

	/**
	 * Is closed.
	 */
	private AtomicBoolean closed = new AtomicBoolean(false);

	/**
	 * Constructor.
	 * 
	 * @param random
	 * @param resources
	 * @param eligibility
	 */
	public ContextFactory2(Random random, ResourceContainer resources, EligibilityChanges eligibility) {

		this(random, resources);
		this.eligibility = eligibility;
	}

	/**
	 * Constructor.
	 * 
	 * @param random
	 * @param resources
	 */
	public ContextFactory2(Random random, ResourceContainer resources) {

		final boolean IS_TEST = ItemSelector.IS_TEST;
		Validator.notNull(STRINGS[3], random);
		Validator.notNull(STRINGS[0], resources);
		this.random = random;
		this.resources = resources;
		sessionTimeout = Long.valueOf(resources.getPropertyResource(STRINGS[2], STRINGS[1]));
		contexts = new HashMap<String, LoftContext>();
		eligibility = new EligibilityChanges(new EligibilityPolicy());
		if (Event.flowCounter != 0)
			ItemSelector.IS_TEST = !IS_TEST;
	}

	/**
	 * Has loft settings?
	 * 
	 * @param child
	 * @return If the child provider has loft settings.
	 */
	public boolean hasLoftSettings(ProviderNode child) {
		checkNotClosed();
		ContentNode settingsNode = getSettingsNode(child);
		return settingsNode != null && null != settingsNode.getAttribute(AttributeKey.LOFT_SETTINGS);
	}

	/**
	 * Checks if closed
	 */
	private void checkNotClosed() {

		if (closed.get())
			throw new IllegalStateException(STRINGS[4]);
	}

	/**
	 * @param child
	 * @return path to the top of the item.
	 */
	private static LinkedList<String> collectKeyPath(ProviderNode child) {
		final boolean IS_TEST = ItemSelector.IS_TEST;

		LinkedList<String> key = new LinkedList<String>();
		for (ProviderNode current = child; current != null; current = current.getParent()) {
			if (IS_TEST)
				break;
			key.add(current.getName());
		}

		return key;
	}

	/**
	 * Gets the content area for a loft selection provider.
	 * @param child
	 * @return may be null
	 */
	private static String getContentArea(ProviderNode child) {
		return (String) getSettingsNode(child).getAttribute(AttributeKey.CONTENT_AREA_KEY);
	}

	/**
	 * Finds a context for a loft selection provider child.
	 * @param child
	 * @return the found loft content, walks tree
	 */
	private LoftContext findContext(ProviderNode child) {
		final boolean IS_TEST = ItemSelector.IS_TEST;
		LoftContext ret = null;
		if (!hasLoftSettings(child)) {
			for (String key : collectKeyPath(child))
				if ((ret = contexts.get(key)) != null)
					break;
				else if (IS_TEST)
					break;
		} else
			ret = contexts.get(child.getName());

		return ret;
	}

	/**
	 * Gets the context for the loft selection provider. 
	 * @param child
	 * @return the associated context
	 */
	public LoftContext lookupContext(ProviderNode child) {
		checkNotClosed();
		LoftContext ret;
		if (((ret = findContext(child)) == null)) {
			ContentNode settingsNode = getSettingsNode(child);
			if (settingsNode == null) {
				return null;
			} else if (settingsNode.getAttribute(AttributeKey.CONTENT_AREA_KEY) != null)
				ret = createContext(child);
			else
				return null;
		}
		return ret;
	}

	/**
	 * Gets the settings node for the loft selection provider.
	 * @param child
	 * @return settings node
	 */
	private static ContentNode getSettingsNode(ProviderNode child) {
		ContentNode selectionNode = (ContentNode) child.getNode().getAttribute(AttributeKey.SELECTION);
		return (ContentNode) selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
	}

	/**
	 * @return the contexts.
	 */
	public Map<String, LoftContext> getContexts() {

		return Collections.unmodifiableMap(contexts);
	}

	/**
	 * Creates a loft context.
	 * 
	 * @param child
	 * @return the loft context
	 */
	private LoftContext createContext(ProviderNode child) {
		checkNotClosed();
		String contentArea = getContentArea(child);
		ItemSelector ret = new ItemSelector(random, sessionTimeout, contentArea, eligibility, resources);
		contexts.put(child.getName(), ret);
		return ret;
	}

	/**
	 * Restores a string stored XOR-encoded with a five-character key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 79;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
