package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * Holds the conditions of content nodes, keyed by content.
 */
public interface ConditionRegistry
{
	/**
	 * Loads the conditions of the content node.
	 * @param node the content node
	 */
	void configure(ContentNode node);

	/**
	 * Evaluates the condition of the content.
	 * @param key the key of the content
	 * @return the result
	 */
	ConditionEvaluator.ConditionResult evaluate(ContentKey key);

	/**
	 * Returns the condition of the content as text.
	 * @param key the key of the content
	 * @return the condition
	 */
	String formatCondition(ContentKey key);
}
