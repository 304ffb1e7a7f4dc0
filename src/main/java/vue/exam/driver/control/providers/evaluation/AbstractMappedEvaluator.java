package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;

/**
 * An evaluation function mapping a source variable through the table of its mapped evaluator.
 */
public abstract class AbstractMappedEvaluator
		implements EvaluationFunction
{
	/** The table of the function. */
	protected final MappedEvaluator outer;
	/** The name of the output variable. */
	protected final String name;

	/**
	 * Constructs the function.
	 * @param outer the table
	 * @param name the name of the output variable
	 */
	protected AbstractMappedEvaluator(MappedEvaluator outer, String name)
	{
		// The table is required; the name is stored unchecked and may be null.
		if (outer == null)
			throw new IllegalArgumentException("outer is null");
		// Subclasses map through this table in evaluate.
		this.outer = outer;
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Maps the source variable through the table.
	 * @param sourceVar the source variable
	 * @return the mapped variable
	 */
	public abstract Variable evaluate(Variable sourceVar);
}
