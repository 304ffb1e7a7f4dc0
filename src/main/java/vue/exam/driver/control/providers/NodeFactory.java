package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Creates the provider nodes of content nodes.
 */
public interface NodeFactory
{
	/**
	 * Creates a bean of the named type.
	 * @param type the bean name
	 * @return the bean
	 */
	<T> T createBean(String type);

	/**
	 * Returns the provider node of the content below the parent, creating and applying it if needed.
	 * @param parent the parent provider node, or null for the root
	 * @param content the content node
	 * @return the provider node, or null if the content has none
	 */
	ProviderNode resolve(ProviderNode parent, ContentNode content);

	/**
	 * Creates the provider node of the content below the parent; its selection is applied when first resolved.
	 * @param parent the parent provider node, or null for the root
	 * @param content the content node
	 * @return the provider node, or null if the content has none
	 */
	ProviderNode create(ProviderNode parent, ContentNode content);
}
