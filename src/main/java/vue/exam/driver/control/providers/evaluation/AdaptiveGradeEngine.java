package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * The grade of an adaptive test by the confidence-interval rule: once the minimum count of items is answered, the
 * candidate passes when the interval of the ability estimate (theta +/- z * standard error) lies above the cut score
 * and fails when it lies below; at the maximum count the estimate is compared with the cut score itself.
 * Until the rule decides, the grade is empty and the test goes on.
 */
final class AdaptiveGradeEngine
		implements EvaluationFunction
{
	/** The grade of a pass. */
	static final String PASS = "PASS";
	/** The grade of a fail. */
	static final String FAIL = "FAIL";
	/** The grade while the test goes on. */
	static final String UNDECIDED = "";

	/** The cut score on the ability scale. */
	private final double cutScore;
	/** The minimum and maximum count of items. */
	private final int minItems, maxItems;
	/** The count of last estimates above the cut that passes a timed-out candidate; 0 to compare the last only. */
	private final int passingTrend;
	/** The width of the confidence interval in standard errors. */
	private final double zScore;
	/** Where the estimate is read. */
	private final AdaptiveGradeContext context;

	/**
	 * Constructs the grade.
	 * @param cutScore the cut score
	 * @param minItems the minimum count of items
	 * @param maxItems the maximum count of items
	 * @param passingTrend the passing trend of a timed-out candidate
	 * @param zScore the width of the confidence interval
	 * @param context where the estimate is read
	 * @param unused not used
	 */
	AdaptiveGradeEngine(double cutScore, int minItems, int maxItems, int passingTrend, double zScore,
			AdaptiveGradeContext context, Object unused)
	{
		// Only a minimum above the maximum is rejected. With the two equal, the interval rule
		// still runs before the item limit forces a decision.
		if (minItems > maxItems)
			throw new IllegalArgumentException("minItems > maxItems");
		this.cutScore = cutScore;
		this.minItems = minItems;
		this.maxItems = maxItems;
		this.passingTrend = passingTrend;
		this.zScore = zScore;
		this.context = context;
	}

	@Override
	public String getName()
	{
		return VUEAdaptiveGradeEvaluator.typeName;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx)
	{
		return new StringVariable(getName(), grade(context.getTheta(), context.getStandardError(),
				context.getAnsweredCount()));
	}

	/**
	 * Grades the estimate by the rule.
	 * @param theta the ability estimate
	 * @param standardError its standard error
	 * @param answered the count of answered items
	 * @return PASS, FAIL or UNDECIDED
	 */
	String grade(double theta, double standardError, int answered)
	{
		// Below the minimum count nothing is decided, however far the interval lies from the cut.
		if (answered < minItems)
			return UNDECIDED;
		// The comparisons are strict, so an interval that touches the cut decides neither way.
		// Example: theta 0.5, standard error 0.2 and z 1.96 give a lower limit of 0.108, a pass
		// against a cut of 0.
		if (theta - zScore * standardError > cutScore)
			return PASS;
		if (theta + zScore * standardError < cutScore)
			return FAIL;
		// At the maximum count the estimate alone decides, and an estimate equal to the cut fails.
		if (answered >= maxItems)
			return theta > cutScore ? PASS : FAIL;
		return UNDECIDED;
	} // grade

	/**
	 * Grades a candidate whose time ran out: a pass if the last estimates, as many as the passing trend asks, all
	 * lie above the cut score.
	 * @param estimates the estimates, one per answered item, oldest first
	 * @return PASS or FAIL
	 */
	String gradeTimedOut(double[] estimates)
	{
		// A candidate with fewer estimates than the minimum count fails outright.
		if (estimates.length < minItems)
			return FAIL;
		// A trend of 0 or below still checks the last estimate. A trend longer than the array
		// checks every estimate.
		int count = Math.max(1, passingTrend);
		for (int i = Math.max(0, estimates.length - count); i < estimates.length; i++)
		{
			// An estimate equal to the cut breaks the trend.
			if (estimates[i] <= cutScore)
				return FAIL;
		}
		return PASS;
	} // gradeTimedOut
}
