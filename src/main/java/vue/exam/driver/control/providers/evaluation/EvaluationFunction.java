package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Computes one output variable of an evaluation engine.
 */
public interface EvaluationFunction
{
	/** @return the name of the output variable */
	String getName();

	/**
	 * Computes the variable.
	 * @param ctx the values bound for the evaluation, or null
	 * @return the variable
	 */
	Variable evaluate(EvaluationContext ctx);
}
