package vue.exam.driver.control.providers;

import java.util.Collection;

import vue.exam.driver.control.evaluators.Variable;

/**
 * An answered item as the result report writes it.
 */
public interface ResponseItem
{
	/** @return true if the item is written to the report */
	boolean isReportable();

	/** @return the variables of the item */
	Collection<Variable> getVariables();
}
