package vue.exam.driver.control.providers.evaluation;

import java.util.HashSet;
import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableContext;

/**
 * An engine computing the outcome variables of an evaluation node.
 */
public interface EvaluationEngine
{
	/**
	 * Configures the engine from the evaluation node.
	 * @param node the evaluation node
	 * @param sequence the context giving the journal entries evaluated
	 */
	void initialize(ContentNode node, EvaluationContext sequence);

	/**
	 * Computes a variable.
	 * @param name the variable name
	 * @param context the evaluation context, or null
	 * @return the variable
	 */
	Variable getVariable(String name, VariableContext context);

	/** @return all variables of the engine */
	Set<Variable> getVariables();

	/** @return the names of the variables of the engine */
	Set<String> getVariableNames();

	/** @return true once the engine was initialized */
	boolean isInitialized();

	/** @return the type of the engine */
	EvaluationEngineType getEngineType();

	/** @return the type of the engine */
	default EvaluationEngineType getType()
	{
		return getEngineType();
	}

	/** @return a modifiable set of the names of the variables the engine puts out */
	default Set<String> getOutputNames()
	{
		return new HashSet<String>(getVariableNames());
	}
}
