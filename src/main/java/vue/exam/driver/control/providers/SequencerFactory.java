package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Creates the cursors that order the child content of sections.
 */
public interface SequencerFactory
{
	/**
	 * Creates a cursor for the content, not started.
	 * @param node the content node
	 * @return the cursor
	 */
	ContentCursor createCursor(ContentNode node);

	/**
	 * Creates a cursor for the content and starts it on the provider node.
	 * @param node the content node
	 * @param provider the provider node of the content
	 * @return the started cursor
	 */
	ContentCursor createCursor(ContentNode node, ProviderNode provider);

	/**
	 * Prepares the provider node for the content that is ordered through it.
	 * @param provider the provider node
	 * @param node the content node
	 */
	void initialize(ProviderNode provider, ContentNode node);
}
