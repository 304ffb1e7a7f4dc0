package vue.exam.driver.control.providers;

import java.util.HashMap;
import java.util.Map;

/**
 * An evaluation context holding the values bound by the caller for the provider node.
 */
public final class BoundEvaluationContext
		implements EvaluationContext
{
	/** The provider node of the evaluation. */
	private final ProviderNode node;
	/** The bound values. */
	private final Map<Object, Object> bindings;

	/**
	 * Constructs the context.
	 * @param node the provider node of the evaluation
	 * @param bindings the bound values
	 */
	public BoundEvaluationContext(ProviderNode node, Map<?, ?> bindings)
	{
		this.node = node;
		this.bindings = new HashMap<Object, Object>(bindings);
	}

	@Override
	public Object getBinding(Object key)
	{
		return bindings.get(key);
	}

	/**
	 * Returns the provider node of the evaluation.
	 * @return the provider node
	 */
	public ProviderNode getProviderNode()
	{
		return node;
	}
}
