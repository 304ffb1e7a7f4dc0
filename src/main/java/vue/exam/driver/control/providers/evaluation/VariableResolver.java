package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Resolves variable names to variables.
 */
public interface VariableResolver
{
	/** @param uri the variable name @return the variable, or null */
	Variable resolveVariable(String uri);

	/** @param name the variable name @return true if the variable is known */
	boolean hasVariable(String name);
}
