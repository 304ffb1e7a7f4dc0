package vue.exam.driver.control.providers;

import java.util.HashMap;
import java.util.Map;

/**
 * An evaluation context holding the values bound by the caller for the provider node.
 */
public class BoundEvaluationContext
		implements EvaluationContext
{
	/** The bound values. */
	private final Map<Object, Object> bindings;

	/**
	 * Constructs the context.
	 * @param node the provider node of the evaluation
	 * @param bindings the bound values
	 */
	public BoundEvaluationContext(ProviderNode node, Map<?, ?> bindings)
	{
		// Copies the map, so later changes by the caller are not seen. The node is not kept. A
		// null map throws NullPointerException.
		this.bindings = new HashMap<Object, Object>(bindings);
	}

	@Override
	public Object getBinding(Object key)
	{
		return bindings.get(key);
	}
}
