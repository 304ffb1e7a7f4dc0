package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * What an adaptive grade reads: the ability estimate, its standard error and the count of answered items.
 */
final class AdaptiveGradeContext
{
	/** The exam the grade belongs to. */
	private final ProviderContext provider;
	/** The engine whose entries are graded. */
	private final BaseEvaluationEngine engine;
	/** The name of the ability estimate variable. */
	private final String thetaName;
	/** The name of the standard error variable. */
	private final String semName;

	/**
	 * Constructs the context.
	 * @param provider the exam
	 * @param engine the engine whose entries are graded
	 * @param thetaName the name of the ability estimate variable
	 * @param semName the name of the standard error variable
	 * @param unused not used
	 */
	AdaptiveGradeContext(ProviderContext provider, BaseEvaluationEngine engine, String thetaName, String semName,
			Object unused)
	{
		this.provider = provider;
		this.engine = engine;
		this.thetaName = thetaName;
		this.semName = semName;
	}

	/** @return the ability estimate */
	double getTheta()
	{
		return valueOf(thetaName);
	}

	/** @return the standard error of the estimate */
	double getStandardError()
	{
		return valueOf(semName);
	}

	/** @return the count of answered items */
	int getAnsweredCount()
	{
		// Counts the engine's active entries at the time of the call; nothing is cached.
		return engine.getActiveEntries().length;
	}

	/** @return the exam the grade belongs to */
	ProviderContext getProvider()
	{
		return provider;
	}

	private double valueOf(String name)
	{
		// Read again on each call, from the engine's sequence.
		Variable variable = engine.getSequence().getVariable(name);
		// A missing variable fails at once instead of yielding a default.
		if (variable == null)
			throw new IllegalStateException("no variable " + name);
		// The value is parsed from its text; a non-numeric value throws NumberFormatException.
		return Double.parseDouble(variable.valueAsString());
	}
}
