/*
 * Collects the evaluation providers found from the assessment's context whose engine types include
 * ACT_ADAPTIVE_SECTION. It reads each one's THIRD_VARIABLE, which is the bounded section theta,
 * and puts out their plain mean under SECOND_VARIABLE. ThetaMapEvaluator converts that mean into
 * the total score. Each section's variable is read as that provider returns it when this runs.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ServiceProviderFilter;

/**
 * The composite ability of an ACT adaptive assessment: the mean of the bounded thetas of its adaptive sections.
 */
final class ThetaScoreEvaluator implements EvaluationFunction {

	private final vue.exam.driver.control.providers.evaluation.EvaluationContext sequence;

	ThetaScoreEvaluator(vue.exam.driver.control.providers.evaluation.EvaluationContext sequence) {
		this.sequence = sequence;
	}

	@Override
	public String getName() {
		return ACTAdaptiveAssessmentEvaluator.SECOND_VARIABLE;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		final List<EvaluationProvider> sections = findSections(sequence);
		// Without this check the mean would be 0.0 / 0, which gives NaN rather than an error.
		if (sections.isEmpty()) {
			throw new IllegalStateException("no adaptive section below " + sequence.getProvider().getName());
		}
		double sum = 0;
		for (final EvaluationProvider section : sections) {
			// Every section weighs the same regardless of its item count. For example, bounded
			// thetas 0.5, -0.1 and 1.2 sum to 1.6, and the mean is about 0.533.
			sum += Double.parseDouble(section.getVariable(ACTAdaptiveSectionEvaluator.THIRD_VARIABLE).valueAsString());
		}
		return new DoubleVariable(getName(), sum / sections.size());
	}

	/**
	 * @param sequence the assessment's evaluation context
	 * @return the evaluation providers below it that run an ACT adaptive section engine
	 */
	static List<EvaluationProvider> findSections(vue.exam.driver.control.providers.evaluation.EvaluationContext sequence) {
		final List<EvaluationProvider> sections = new ArrayList<EvaluationProvider>();
		// Providers whose engine types lack the section type are skipped, and the list keeps the
		// order in which findProviders returns them.
		for (final Provider provider : sequence.findProviders(EvaluationProvider.class, ServiceProviderFilter.DEFAULT)) {
			final EvaluationProvider evaluation = (EvaluationProvider) provider;
			if (evaluation.getEngineTypes().contains(EvaluationEngineType.ACT_ADAPTIVE_SECTION)) {
				sections.add(evaluation);
			}
		}
		return sections;
	} // findSections
}
