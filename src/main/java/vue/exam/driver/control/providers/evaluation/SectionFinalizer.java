/*
 * Counts the answered entries among the engine's allowed entries and sets the engine's stateFlag
 * to whether the count reaches DEFAULT_LIMIT. The result is put out as a boolean under
 * SEVENTH_VARIABLE. The flag is shared state on the engine.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Whether an ACT adaptive section is final: true once its item limit is answered.
 */
final class SectionFinalizer implements EvaluationFunction {

	private final ACTAdaptiveSectionEvaluator engine;

	SectionFinalizer(ACTAdaptiveSectionEvaluator engine) {
		this.engine = engine;
	}

	@Override
	public String getName() {
		return ACTAdaptiveSectionEvaluator.SEVENTH_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		int answered = 0;
		for (final ItemJournalEntry entry : engine.getAllowedEntries()) {
			if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
				answered++;
			}
		}
		// The flag is computed afresh on every evaluation, and with >= it turns true at exactly
		// the limit.
		engine.stateFlag = answered >= ACTAdaptiveSectionEvaluator.DEFAULT_LIMIT;
		return new BooleanVariable(getName(), engine.stateFlag);
	}
}
