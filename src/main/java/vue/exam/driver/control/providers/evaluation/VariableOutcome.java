package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * An evaluation function putting out a fixed variable.
 */
final class VariableOutcome
		implements EvaluationFunction
{
	/** The name of the output. */
	private final String name;
	/** The variable put out. */
	private final Variable variable;

	/**
	 * Constructs the function.
	 * @param name the name of the output
	 * @param variable the variable put out
	 */
	VariableOutcome(String name, Variable variable)
	{
		this.name = name;
		this.variable = variable;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx)
	{
		// The same variable instance is returned on every evaluation, and the context is ignored.
		// Its name need not match the name given to this function.
		return variable;
	}
}
