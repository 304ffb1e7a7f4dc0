package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Adaptive pass/fail grade on a confidence interval of the ability: 1 passes when the interval lies above the passing
 * threshold, 0 fails when it lies below, and at the item maximum the interval's middle decides; until then, and
 * below the item minimum, the grade is the default value.
 */
public final class NREMTGradeEvaluator extends BaseEvaluationEngine {

	double passingThreshold;
	int minItems;
	int maxItems;
	String lowerLimitVariable;
	String upperLimitVariable;
	double defaultValue;

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.NCLEX_EVALUATOR;
	}

	@Override
	protected EvaluationFunction[] createFunctions(final ContentNode node) {
		final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		passingThreshold = ((Double) params.getAttribute(AttributeKey.CUT_SCORE)).doubleValue();
		minItems = ((Integer) params.getAttribute(AttributeKey.MIN_ITEMS)).intValue();
		maxItems = ((Integer) params.getAttribute(AttributeKey.MAX_ITEMS)).intValue();
		lowerLimitVariable = (String) params.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
		upperLimitVariable = (String) params.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
		// The default value is given as text. Text that is not a number throws
		// NumberFormatException here, when the functions are created.
		defaultValue = Double.parseDouble((String) params.getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE));
		final String name = (String) params.getAttribute(AttributeKey.VARIABLE_NAME);
		return new EvaluationFunction[] { new EvaluationFunction() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public Variable evaluate(final EvaluationContext ctx) {
				// The inputs are gathered again from this engine's fields at each evaluation.
				return new DoubleVariable(name, grade(new GradeInputs(NREMTGradeEvaluator.this, null)));
			}
		} };
	}

	/**
	 * @param in the inputs of the grade
	 * @return 1 for pass, 0 for fail, else the default value
	 */
	static double grade(final GradeSource in) {
		// Below the minimum count the default value is returned, whatever the limits are.
		final int count = in.countFlaggedEntries();
		if (count < in.getMinItems()) {
			return in.getDefaultValue();
		}
		final double lower = in.getLowerLimit();
		final double upper = in.getUpperLimit();
		final double threshold = in.getPassingThreshold();
		// The comparisons are strict, so before the maximum an interval that touches the threshold
		// decides nothing.
		if (lower > threshold) {
			return 1;
		}
		if (upper < threshold) {
			return 0;
		}
		if (count >= in.getMaxItems()) {
			// At the maximum the midpoint decides, and a midpoint equal to the threshold passes.
			// Example: limits -0.2 and 0.4 give a midpoint of 0.1, a pass against a threshold of
			// 0.
			return ((lower + upper) / 2 >= threshold) ? 1 : 0;
		}
		return in.getDefaultValue();
	} // grade
}
