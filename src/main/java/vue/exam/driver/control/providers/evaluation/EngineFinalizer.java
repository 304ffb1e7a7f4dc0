/*
 * Combines the sections found by ThetaScoreEvaluator.findSections in the engine's sequence,
 * reading each section's SEVENTH_VARIABLE as text.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Whether an ACT adaptive assessment is final: true once every adaptive section below it is final.
 */
final class EngineFinalizer implements EvaluationFunction {

	private final BaseEvaluationEngine engine;

	EngineFinalizer(BaseEvaluationEngine engine) {
		this.engine = engine;
	}

	@Override
	public String getName() {
		return ACTAdaptiveAssessmentEvaluator.THIRD_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		// Starts true, so a sequence with no sections yields true.
		boolean complete = true;
		for (final EvaluationProvider section : ThetaScoreEvaluator.findSections(engine.getSequence())) {
			// Any text other than "true" (any case) parses as false and makes the whole result
			// false.
			complete &= Boolean.parseBoolean(section.getVariable(ACTAdaptiveSectionEvaluator.SEVENTH_VARIABLE).valueAsString());
		}
		return new BooleanVariable(getName(), complete);
	}
}
