package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An engine estimating the candidate's ability by item response theory from the answered items (their
 * correctness and IRT statistics) through the adaptive score calculator: the estimate (theta) and its standard
 * error, under the names that its parameters give them. It keeps, for the calculator, the journal entries the
 * estimates were computed for and the estimates, so that unchanged leading entries are not estimated again.
 */
public final class IRTEvaluator extends BaseEvaluationEngine {

	/** The responses before any entry was answered. */
	static final boolean[] NO_RESPONSES = new boolean[0];

	/** The entries the estimates were computed for. */
	EntrySnapshot[] entrySnapshots;
	/** The estimate after each entry. */
	EstimateResult[] freshEstimates;
	/** The score estimate after each entry. */
	EstimateResult[] scoreEstimates;
	/**
	 * Both values are read from the evaluation parameters when the functions are created.
	 */
	int roundingPrecision;
	RoundingMode roundingMode;

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.IRT_EVALUATOR;
	}

	@Override
	protected EvaluationFunction[] createFunctions(final ContentNode node) {
		final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		// PRECISION must be present here, since unboxing a missing value throws. MappedEvaluator
		// instead treats a missing precision as 0.
		roundingPrecision = ((Integer) params.getAttribute(AttributeKey.PRECISION)).intValue();
		roundingMode = parseRoundingMode((String) params.getAttribute(AttributeKey.ROUNDING_MODE));
		// Every parameter is unboxed or cast, so each must be present with exactly this boxed
		// type. A missing one throws NullPointerException and a wrong type throws
		// ClassCastException.
		final AdaptiveScoreCalculator calculator = new AdaptiveScoreCalculator(this, this,
				((Double) params.getAttribute(AttributeKey.INITIAL_THETA)).doubleValue(),
				((Double) params.getAttribute(AttributeKey.INITIAL_SEM)).doubleValue(),
				((Double) params.getAttribute(AttributeKey.MIN_SECTION_THETA)).doubleValue(),
				((Double) params.getAttribute(AttributeKey.MAX_SECTION_THETA)).doubleValue(),
				((Double) params.getAttribute(AttributeKey.ESTIMATE_TOLERANCE)).doubleValue(),
				((Boolean) params.getAttribute(AttributeKey.SEPARATE_ESTIMATES)).booleanValue(),
				((Boolean) params.getAttribute(AttributeKey.BOUNDED_ESTIMATE)).booleanValue(),
				((Boolean) params.getAttribute(AttributeKey.PREFER_MAXIMUM_LIKELIHOOD)).booleanValue(),
				(MaximumLikelihoodPreviousEstimateMode) params.getAttribute(AttributeKey.PREVIOUS_ESTIMATE_MODE),
				((Boolean) params.getAttribute(AttributeKey.CLAMPED_STEP)).booleanValue(),
				((Boolean) params.getAttribute(AttributeKey.NEGATED_INFORMATION)).booleanValue());
		// Theta comes first and its standard error second. Both share one calculator and so read
		// the same estimates.
		return new EvaluationFunction[] {
				score((String) params.getAttribute(AttributeKey.THETA_VARIABLE_NAME), calculator, true),
				score((String) params.getAttribute(AttributeKey.SEM_VARIABLE_NAME), calculator, false) };
	}

	/** The estimate (primary) or its standard error (secondary) under the name. */
	private static EvaluationFunction score(final String name, final AdaptiveScoreCalculator calculator,
			final boolean primary) {
		return new EvaluationFunction() {
			public String getName() {
				return name;
			}

			public Variable evaluate(EvaluationContext ctx) {
				// The calculator is read at each evaluation, not when the function is created.
				return new DoubleVariable(name, primary ? calculator.getPrimaryScore() : calculator.getSecondaryScore());
			}
		};
	}

	/** @return the journal entries of the evaluation and its descendants that its conditions allow */
	ItemJournalEntry[] getJournalEntries() {
		return getAllowedEntries();
	}
}
