package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ConditionEvaluator;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Grades pass or fail by the passing condition configured on the evaluation.
 */
final class PassFailOutcome
		implements EvaluationFunction
{
	/** The evaluator of the passing condition. */
	private final ConditionEvaluator condition;
	/** The value put out on a fail. */
	private final String failValue;
	/** The value put out on a pass. */
	private final String passValue;

	/**
	 * Constructs the outcome.
	 * @param engine the owning engine
	 * @param condition the evaluator of the passing condition
	 * @param failValue the value on a fail
	 * @param passValue the value on a pass
	 * @param unused not used
	 */
	PassFailOutcome(BaseEvaluationEngine engine, ConditionEvaluator condition, String failValue, String passValue,
			Object unused)
	{
		this.condition = condition;
		this.failValue = failValue;
		this.passValue = passValue;
	}

	@Override
	public String getName()
	{
		// Every instance puts out its grade under the same name.
		return ConditionalPassFailEvaluator.label;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx)
	{
		// The condition is evaluated with no context. Only a TRUE result passes; any other result
		// gives the fail value.
		boolean passed = condition.evaluate(null) == ConditionEvaluator.ConditionResult.TRUE;
		return new StringVariable(getName(), passed ? passValue : failValue);
	}
}
