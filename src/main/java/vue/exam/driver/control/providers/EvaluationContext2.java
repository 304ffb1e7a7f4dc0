package vue.exam.driver.control.providers;

import java.util.Map;

/**
 * An evaluation context with values bound for a provider node, as the audit handlers evaluate outcomes: the
 * {@link BoundEvaluationContext} under the name the audit handlers use.
 */
public final class EvaluationContext2
		extends BoundEvaluationContext
{
	/**
	 * @param node the provider node
	 * @param values the bound values
	 */
	public EvaluationContext2(ProviderNode node, Map<?, ?> values)
	{
		// Adds nothing to BoundEvaluationContext. The values are copied there and the node is not
		// kept.
		super(node, values);
	}
}
