package vue.exam.driver.control.providers;

import java.util.HashMap;
import java.util.Map;

/**
 * An evaluation context with values bound for a provider node, as the audit handlers evaluate outcomes.
 */
public final class EvaluationContext2
		implements EvaluationContext
{
	/** The provider node. */
	private final ProviderNode node;
	/** The bound values. */
	private final Map<Object, Object> values;

	/**
	 * @param node the provider node
	 * @param values the bound values
	 */
	public EvaluationContext2(ProviderNode node, Map<?, ?> values)
	{
		this.node = node;
		this.values = new HashMap<Object, Object>(values);
	}

	@Override
	public Object getBinding(Object key)
	{
		return values.get(key);
	}

	/** @return the provider node */
	public ProviderNode getProviderNode()
	{
		return node;
	}
}
