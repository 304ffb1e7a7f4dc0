/*
 * Estimates a section's theta from the sequence's journal entries. When consistentDirection
 * returns Integer.MIN_VALUE, the estimate is the FIRST_VARIABLE value of the sequence. Otherwise
 * computeTheta works over the theta grid. The result is logged at debug level and put out under
 * SECOND_VARIABLE, which ThetaRangeEvaluator reads and holds within limits.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.List;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * The ability (theta) of an ACT adaptive section: the maximum likelihood theta on the section's theta grid, or the
 * initial theta while no item is answered.
 */
final class SectionEvaluator implements EvaluationFunction {

	private final vue.exam.driver.control.providers.evaluation.EvaluationContext sequence;
	private final double[] thetas;

	SectionEvaluator(vue.exam.driver.control.providers.evaluation.EvaluationContext sequence, Sequencer sequencer,
			List<Double> thetas) {
		this.sequence = sequence;
		// The grid is sorted once here, so each evaluation starts from the same ordered values.
		this.thetas = ACTAdaptiveSectionEvaluator.toSortedArray(thetas);
	}

	@Override
	public String getName() {
		return ACTAdaptiveSectionEvaluator.SECOND_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		final ItemJournalEntry[] entries = sequence.getJournalEntries(true);
		final double theta;
		if (ACTAdaptiveSectionEvaluator.consistentDirection(entries) == Integer.MIN_VALUE) {
			theta = Double.parseDouble(sequence.getVariable(ACTAdaptiveSectionEvaluator.FIRST_VARIABLE).valueAsString());
		} else {
			// A copy goes to computeTheta, so whatever it does to the array leaves the stored grid
			// unchanged for later evaluations.
			theta = ACTAdaptiveSectionEvaluator.computeTheta(thetas.clone(), entries);
		}
		ACTAdaptiveSectionEvaluator.LOGGER.debug(getName() + '=' + theta);
		return new DoubleVariable(getName(), theta);
	}
}
