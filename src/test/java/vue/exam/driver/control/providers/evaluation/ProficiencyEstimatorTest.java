/*
 * Checks that ProficiencyEstimator.estimatePosterior moves theta above zero after three correct
 * answers and below zero after three wrong ones, on the same three items. It also checks that the
 * standard error falls below 1.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

class ProficiencyEstimatorTest
{
	/**
	 * One entry per item in each of A, B and C; all three arrays must have the same length as the
	 * answer arrays.
	 */
	private static final double[] A = { 1, 1, 1 };
	private static final double[] B = { 0, 0.5, -0.5 };
	private static final double[] C = { 0, 0, 0 };

	private static ProficiencyEstimator estimator()
	{
		// A fresh estimator for each estimate keeps the two runs from sharing any state.
		return new ProficiencyEstimator(new EstimateResult(0, 1), -4, 4, 50, 0.001, true,
				MaximumLikelihoodPreviousEstimateMode.PASS_PREVIOUS_AS_IV, false, false);
	}

	@Test
	void estimateMovesUpAfterCorrectAndDownAfterWrongAnswers()
	{
		// The same item arrays are used for both runs, so only the answers differ.
		EstimateResult up = estimator().estimatePosterior(new boolean[] { true, true, true }, A, B, C);
		EstimateResult down = estimator().estimatePosterior(new boolean[] { false, false, false }, A, B, C);
		assertTrue(up.getTheta() > 0, "theta after correct answers: " + up);
		assertTrue(down.getTheta() < 0, "theta after wrong answers: " + down);
		assertTrue(up.getStandardError() < 1, "the standard error shrinks with answers");
	}
}
