package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * Evaluates the preconditions configured on a content node for its children.
 */
public interface ConditionEvaluator
{
	/** The result of a condition. */
	enum ConditionResult
	{
		/** the condition holds */
		TRUE,
		/** the condition does not hold */
		FALSE,
		/** the condition cannot be evaluated yet */
		UNDETERMINED
	}

	/**
	 * Finds a value a condition rests on.
	 * @param <T> the type of the value
	 */
	interface InputFinder<T>
	{
		/** @return the value, or null if it is not known yet */
		T find();
	}

	/**
	 * Configures the evaluator from the content node holding the conditions.
	 * @param node the content node
	 */
	void configure(ContentNode node);

	/**
	 * Evaluates the condition of the content.
	 * @param key the key of the content
	 * @return the result
	 */
	ConditionResult evaluate(ContentKey key);

	/**
	 * Returns the condition of the content as text.
	 * @param key the key of the content
	 * @return the condition
	 */
	String formattedCondition(ContentKey key);
}
