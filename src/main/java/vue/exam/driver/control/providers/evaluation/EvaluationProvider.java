package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Provides the outcome variables of a provider node.
 */
public interface EvaluationProvider
		extends Provider
{
	/** @return all variables */
	Set<Variable> getVariables();

	/** @param name the name @return the variable */
	Variable getVariable(String name);

	/** @return the types of the engines */
	List<EvaluationEngineType> getEngineTypes();

	/** @return the names of the variables */
	Set<String> getVariableNames();

	/** @param name the name @return the title of the variable, or null */
	String getVariableTitle(String name);

	/** @param name the name @return true if the provider has the variable */
	boolean hasVariable(String name);

	/** @return the name of the provider */
	String getProviderName();

	/** @return the provider node */
	ProviderNode getProviderNode();

	/**
	 * Computes a variable with the values bound in a context.
	 * @param name the name
	 * @param context the values bound for the evaluation
	 * @return the variable
	 */
	Variable evaluate(String name, vue.exam.driver.control.providers.EvaluationContext context);

	/** @param name the name @return true if the provider computes the variable */
	default boolean supports(String name)
	{
		// By default a provider computes exactly the variables it reports having. An
		// implementation that overrides one of these two must keep them in step.
		return hasVariable(name);
	}

	/** @return a description of the provider for messages */
	default String getDescription()
	{
		// Messages show the provider name unless an implementation describes itself further.
		return getProviderName();
	}
}
