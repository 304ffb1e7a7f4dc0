package vue.exam.driver.control.providers.evaluation;

import java.util.HashSet;
import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationScope;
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
		// Both methods give the same type; implementers supply getEngineType only.
		return getEngineType();
	}

	/** @return a modifiable set of the names of the variables the engine puts out */
	default Set<String> getOutputNames()
	{
		// A new set each call, so callers may add or remove names without touching the engine's
		// own names.
		return new HashSet<String>(getVariableNames());
	}

	/** @return all variables of the engine */
	default Set<Variable> getOutputs()
	{
		return getVariables();
	}

	/**
	 * Computes a variable with the values bound in a context.
	 * @param name the variable name
	 * @param context the evaluation context, or null
	 * @return the variable
	 */
	default Variable evaluate(String name, vue.exam.driver.control.providers.EvaluationContext context)
	{
		// A context that already is a VariableContext is passed as it is, and null stays null. Any
		// other context is adapted so that lookups go to its getBinding.
		return getVariable(name, (context == null || context instanceof VariableContext) ? (VariableContext) context : context::getBinding);
	}

	/**
	 * Computes a variable in a scope; a scope that is no evaluation context binds nothing.
	 * @param name the variable name
	 * @param scope the scope, or null
	 * @return the variable
	 */
	default Variable evaluate(String name, EvaluationScope scope)
	{
		// Any scope that is not an EvaluationContext of the providers package, null included, is
		// evaluated with no bound values.
		return evaluate(name, (scope instanceof vue.exam.driver.control.providers.EvaluationContext) ? (vue.exam.driver.control.providers.EvaluationContext) scope : null);
	}

	/**
	 * Computes a variable in a scope.
	 * @param name the variable name
	 * @param scope the scope, or null
	 * @return the variable
	 */
	default Variable resolveVariable(String name, EvaluationScope scope)
	{
		// This is the same computation as evaluate with a scope.
		return evaluate(name, scope);
	}
}
