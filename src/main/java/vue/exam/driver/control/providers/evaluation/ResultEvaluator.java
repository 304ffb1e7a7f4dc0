/*
 * Counts the journal entries that ACTAdaptiveSectionEvaluator finds both answered and correct, and
 * puts the count out as an integer under SIXTH_VARIABLE. The entries come from the sequence given
 * at construction, not from the context passed to evaluate. ScaledMapEvaluator resolves this
 * variable by name as its raw score.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The raw score of an ACT adaptive section: the number of items answered correctly.
 */
final class ResultEvaluator implements EvaluationFunction {

	private final vue.exam.driver.control.providers.evaluation.EvaluationContext sequence;

	ResultEvaluator(vue.exam.driver.control.providers.evaluation.EvaluationContext sequence) {
		this.sequence = sequence;
	}

	@Override
	public String getName() {
		return ACTAdaptiveSectionEvaluator.SIXTH_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		int correct = 0;
		// An entry counts only when both checks pass, so with five entries, three answered and two
		// of those correct, the result is 2.
		for (final ItemJournalEntry entry : sequence.getJournalEntries(true)) {
			if (ACTAdaptiveSectionEvaluator.isAnswered(entry) && ACTAdaptiveSectionEvaluator.isCorrect(entry)) {
				correct++;
			}
		}
		return new IntegerVariable(getName(), correct);
	}
}
