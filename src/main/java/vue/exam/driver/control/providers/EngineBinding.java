package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Binds experimental content to a provider node; its picks are handed to the cursor of the node.
 */
public interface EngineBinding
		extends Cursor2
{
	/**
	 * Binds the experimental content to the provider node.
	 * @param node the provider node
	 * @param experimental the experimental content
	 */
	void bind(ProviderNode node, ContentNode experimental);

	/** @return the experimental value */
	int getValue();
}
