/*
 * Reads the section theta under SECOND_VARIABLE from the sequence, clamps it to the limits given
 * at construction and puts it out under THIRD_VARIABLE. ThetaScoreEvaluator averages that variable
 * across sections.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * The section theta held within the section's theta limits.
 */
final class ThetaRangeEvaluator implements EvaluationFunction {

	private final vue.exam.driver.control.providers.evaluation.EvaluationContext sequence;
	private final double min;
	private final double max;

	ThetaRangeEvaluator(vue.exam.driver.control.providers.evaluation.EvaluationContext sequence, double min, double max) {
		this.sequence = sequence;
		this.min = min;
		this.max = max;
	}

	@Override
	public String getName() {
		return ACTAdaptiveSectionEvaluator.THIRD_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		final double theta = Double.parseDouble(sequence.getVariable(ACTAdaptiveSectionEvaluator.SECOND_VARIABLE).valueAsString());
		// With limits -3 and 3, theta 4.2 becomes 3 and theta -5 becomes -3. A theta inside the
		// limits passes unchanged.
		return new DoubleVariable(getName(), Math.max(min, Math.min(max, theta)));
	}
}
