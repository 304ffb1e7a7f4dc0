package vue.exam.driver.control.providers;

/**
 * The values bound for one evaluation of a variable.
 */
public interface EvaluationContext
		extends EvaluationScope
{
	/**
	 * Returns the value bound to the key.
	 * @param key the key
	 * @return the value, or null if none is bound
	 */
	Object getBinding(Object key);
}
