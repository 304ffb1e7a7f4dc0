/*
 * Estimates ability (theta) and its standard error from the active entries of the evaluator's
 * journal, and returns both rounded with the owner's precision and mode. Both score accessors
 * rebuild the correctness array of the active entries and call updateEstimates only when it
 * differs from the cached one. updateEstimates reuses the per-position estimates cached on the
 * owner for the leading journal positions that are unchanged, computes the remaining positions
 * through ProficiencyEstimator, and then writes the caches back to the owner. The owner's
 * entrySnapshots, freshEstimates and scoreEstimates arrays are therefore state that persists
 * between recalculations.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.NumberUtil;
import com.vue.util.Validator;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

final class AdaptiveScoreCalculator {

    /**
     * The score-side estimate that the accessors report; after each non-empty recalculation it is
     * the score estimate of the last active entry.
     */
    private EstimateResult estimate;

    /**
     * The correctness pattern the current estimates were computed from, compared element by
     * element on every accessor call.
     */
    private boolean[] responses = IRTEvaluator.NO_RESPONSES;

    private final ProficiencyEstimator estimator;

    private final boolean separateEstimates;

    private final boolean preferFirst;

    private final IRTEvaluator evaluator;

    /**
     * Item id of the last recalculated entry whose score estimate came back flagged; stays empty
     * until one does.
     */
    private String lastItemId = "";

    final IRTEvaluator owner;

    // Section: Lifecycle

    AdaptiveScoreCalculator(IRTEvaluator outer, IRTEvaluator evaluator, double theta0, double se0,
            double bufferSize, double maxExposureRate, double fisherThreshold, boolean separateEstimates,
            boolean collectWholeTest, boolean preferFirst, MaximumLikelihoodPreviousEstimateMode mlPrevMode,
            boolean useNewRaphson, boolean negativeInfoThresh) {
        this.owner = outer;
        Validator.notNull(messages[1], evaluator);
        this.evaluator = evaluator;
        this.separateEstimates = separateEstimates;
        this.preferFirst = preferFirst;

        // With separateEstimates the initial reported theta is bufferSize rather than theta0,
        // while the estimator itself is always seeded with theta0 and se0.
        estimate =
                separateEstimates ? new EstimateResult(bufferSize, se0, false) : new EstimateResult(theta0,
                        se0, false);

        estimator =
                new ProficiencyEstimator(new EstimateResult(theta0, se0, false),
                        bufferSize, maxExposureRate, 75, fisherThreshold, collectWholeTest, mlPrevMode,
                        useNewRaphson, negativeInfoThresh);
    }

    // Section: Estimation

    private void updateEstimates() {
        boolean interrupted = BaseEvaluationEngine.interrupted;
        boolean[] responses = this.responses;
        EstimateResult[] fresh = new EstimateResult[responses.length];
        EstimateResult[] score = new EstimateResult[responses.length];
        double[] b = new double[responses.length];
        double[] a = new double[responses.length];
        double[] c = new double[responses.length];
        boolean hasCorrect = false, hasIncorrect = false;
        ItemJournalEntry[] entries = getActiveEntries();
        // Number of leading positions whose item id and correctness equal the snapshots from the
        // previous pass; only these take cached estimates.
        int matchLength = countMatchingPrefix(owner.entrySnapshots, entries);
        for (int j = 0, length = entries.length; j < length; j++) {
            // Estimates for the unchanged prefix of the journal are taken from the
            // cache; from the first changed entry on, every estimate is recalculated.
            ItemJournalEntry entry = entries[j];
            ItemOutcome in = lookupEstimate(entry);
            b[j] = in.getDifficulty();
            a[j] = in.getDiscrimination();
            c[j] = in.getGuessing();

            // The flags accumulate over the prefix, so at position j they describe responses 0
            // through j, not just the current one.
            boolean isCorrect = responses[j];
            if (isCorrect)
                hasCorrect = true;
            if (!responses[j])
                hasIncorrect = true;

            if (j < matchLength) {
                // comparing previous entry list with current entry list up to previous
                // entry list's size
                fresh[j] = owner.freshEstimates[j];
                score[j] = owner.scoreEstimates[j];
            } else {
                // A recalculated position sees only the first j+1 responses and item parameters,
                // so each cached estimate reflects the journal as it stood at that point.
                boolean[] subResponses = new boolean[j + 1];
                System.arraycopy(responses, 0, subResponses, 0, j + 1);

                double[] subB = new double[j + 1];
                System.arraycopy(b, 0, subB, 0, j + 1);

                double[] subA = new double[j + 1];
                System.arraycopy(a, 0, subA, 0, j + 1);

                double[] subC = new double[j + 1];
                System.arraycopy(c, 0, subC, 0, j + 1);

                // fresh[j - 1] always exists here, because a mixed pattern needs at least two
                // responses and so j is at least 1.
                if (hasCorrect && hasIncorrect) {
                    // Once at least one item has been answered correctly and one
                    // incorrectly, the estimate is continued from the previous one.
                    fresh[j] =
                            estimator.estimateFrom(fresh[j - 1], subResponses, subA, subB, subC);
                    score[j] = fresh[j];
                } else {
                    // preferFirst tries the plain estimate first; when the engine's interrupted
                    // flag is set, that result is overwritten by the posterior estimate.
                    if (preferFirst) {
                        fresh[j] = estimator.estimate(subResponses, subA, subB, subC);

                        if (interrupted) {
                            fresh[j] =
                                    estimator.estimatePosterior(subResponses, subA, subB, subC);
                        }
                    } else {
                        fresh[j] = estimator.estimatePosterior(subResponses, subA, subB, subC);
                    }

                    // Example with responses [true, true]: both positions are all-correct, so each
                    // score is the estimator's upper bound with standard error 0, while fresh
                    // keeps the real estimates for later continuation.
                    if (separateEstimates) {
                        if (hasCorrect && !hasIncorrect) {
                            score[j] =
                                    new EstimateResult(estimator.getUpperBound(), 0, fresh[j].isFlagged());
                        } else {
                            score[j] =
                                    new EstimateResult(estimator.getLowerBound(), 0, fresh[j].isFlagged());

                            if (interrupted)
                                score[j] = fresh[j];
                        }
                    } else {
                        score[j] = fresh[j];
                    }
                }

                // Only recalculated positions can set lastItemId; cached ones never change it.
                if (score[j].isFlagged())
                    lastItemId = entry.getItemId();
            }
        }

        // With no active entries the previous estimate and the caches are kept unchanged.
        if (entries.length < 1)
            return;

        
        // The caches are indexed by active-entry position, matching what countMatchingPrefix
        // compares against on the next pass.
        owner.entrySnapshots = new EntrySnapshot[entries.length];
        for (int i = 0; i < entries.length; i++) {
            owner.entrySnapshots[i] = new EntrySnapshot(entries[i]);
            
            if (interrupted)
                return;
        }

        owner.freshEstimates = new EstimateResult[fresh.length];
        System.arraycopy(fresh, 0, owner.freshEstimates, 0, fresh.length);

        owner.scoreEstimates = new EstimateResult[score.length];
        System.arraycopy(score, 0, owner.scoreEstimates, 0, score.length);

        estimate = score[entries.length - 1];
    }
    
    /**
     * Example: snapshots [A correct, B incorrect] against entries [A correct, B correct, C] gives
     * 1; a null snapshot array (no earlier pass) gives 0.
     */
    private int countMatchingPrefix(EntrySnapshot[] entrylist, ItemJournalEntry[] ans) {
        boolean interrupted = BaseEvaluationEngine.interrupted;
        if (entrylist == null)
            return 0;

        int i;
        for (i = 0; i < entrylist.length; i++) {
            if (i >= ans.length)
                break;

            if (!entrylist[i].matchesEntry(ans[i]))
                break;
            
            if (interrupted)
                break;
        }
        
        return i;
    }
    
    /**
     * Builds the correctness of each active entry in journal order; this array is the key that
     * decides whether estimates are recalculated.
     */
    private boolean[] currentResponses() {
        boolean interrupted = BaseEvaluationEngine.interrupted;

        ItemJournalEntry[] entries = getActiveEntries();
        boolean[] responses = new boolean[entries.length];

        for (int i = 0; i < entries.length; i++) {
            responses[i] = entries[i].isCorrect();
            
            if (interrupted)
                break;
        }

        return responses;
    }

    private ItemOutcome lookupEstimate(ItemJournalEntry journal) {
        // All three item parameters are required; an entry missing any of them aborts the whole
        // recalculation with its item id in the message.
        ItemOutcome outcome = journal.getItemOutcome();
        if (outcome.getDiscrimination() == null || outcome.getDifficulty() == null
                || outcome.getGuessing() == null) {
            throw new RuntimeException(messages[0] + journal.getItemId() + '\'');
        }

        return outcome;
    }

    // Section: Accessors

    public synchronized double getPrimaryScore() {
        // Recalculation happens only when the correctness pattern differs from the cached one, so
        // repeated calls on an unchanged journal reuse the stored estimate.
        boolean[] responses = currentResponses();
        if (!Arrays.equals(this.responses, responses)) {
            this.responses = responses;
            updateEstimates();
        }

        return NumberUtil.roundTo(estimate.getTheta(), owner.roundingPrecision, owner.roundingMode);
    }

    public synchronized double getSecondaryScore() {
        // Shares the same change check as getPrimaryScore, so either accessor may trigger the
        // recalculation that both then read.
        boolean[] responses = currentResponses();
        if (!Arrays.equals(this.responses, responses)) {
            this.responses = responses;
            updateEstimates();
        }

        return NumberUtil.roundTo(estimate.getStandardError(), owner.roundingPrecision, owner.roundingMode);
    }

    public String getLastItemId() {
        return lastItemId;
    }

    private ItemJournalEntry[] getActiveEntries() {
        boolean interrupted = BaseEvaluationEngine.interrupted;

        // Inactive entries are dropped while journal order is kept, so positions here are not
        // journal indexes.
        ItemJournalEntry[] journal = evaluator.getJournalEntries();

        List<ItemJournalEntry> active = new LinkedList<ItemJournalEntry>();
        for (ItemJournalEntry entry : journal) {
            if (entry.isActive())
                active.add(entry);
            
            if (interrupted)
                break;
        }

        return active.toArray(new ItemJournalEntry[active.size()]);
    }

    /**
     * Message texts: index 0 prefixes the item id in lookupEstimate, index 1 is passed to the
     * constructor's null check.
     */
    private static final String[] messages = new String[] {
            "vƒ…Ù\024Q\006›±¾²e=S",
            "3òP-s\"õ\t“D\025€ê]cŠ&o-ÙW'ã|`8x" };
}
