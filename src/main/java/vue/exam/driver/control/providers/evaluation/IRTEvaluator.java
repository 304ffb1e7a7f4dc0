package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Keeps, for the adaptive score calculator, the journal entries of an evaluation and the IRT estimates computed for
 * them, so that unchanged leading entries are not estimated again.
 */
final class IRTEvaluator {

	/** The responses before any entry was answered. */
	static final boolean[] NO_RESPONSES = new boolean[0];

	/** The entries the estimates were computed for. */
	EntrySnapshot[] entrySnapshots;
	/** The estimate after each entry. */
	EstimateResult[] freshEstimates;
	/** The score estimate after each entry. */
	EstimateResult[] scoreEstimates;
	final int roundingPrecision;
	final RoundingMode roundingMode;

	private final EvaluationContext sequence;

	IRTEvaluator(EvaluationContext sequence, int roundingPrecision, RoundingMode roundingMode) {
		this.sequence = sequence;
		this.roundingPrecision = roundingPrecision;
		this.roundingMode = roundingMode;
	}

	/** @return the journal entries of the evaluation and its descendants */
	ItemJournalEntry[] getJournalEntries() {
		return sequence.getJournalEntries(true);
	}
}
