package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Performs the evaluation of ACT adaptive sections, estimating theta by
 * maximum likelihood from the answered items.
 */
public class ACTAdaptiveSectionEvaluator extends BaseEvaluationEngine {

	static final Category			LOGGER					= Logger.getLogger(ACTAdaptiveSectionEvaluator.class);

	public static final String		FIRST_VARIABLE			= decode("");
	public static final String		SECOND_VARIABLE			= decode("");
	public static final String		THIRD_VARIABLE			= decode("");
	public static final String		FOURTH_VARIABLE			= decode("");
	public static final String		FIFTH_VARIABLE			= decode("");
	public static final String		SIXTH_VARIABLE			= decode("");
	public static final String		SEVENTH_VARIABLE		= decode("");

	/** Name of the item variable whose positive value marks a correct answer. */
	public static final String		VARIABLE_NAME			= decode("");

	/** Exception messages. */
	private static final String[]	errorMessages			= new String[] { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	static final int		DEFAULT_LIMIT			= 15;

	/** A source of pseudorandom numbers. */
	private final Random					random;

	/** Sequencer handed to the section evaluation function. */
	private final Sequencer					sequencer;

	boolean					stateFlag;

	/**
	 * Creates a new <code>ACTAdaptiveSectionEvaluator</code>.
	 * @param random A source of pseudorandom numbers.
	 * @param sequencer Sequencer handed to the section evaluation function.
	 */
	public ACTAdaptiveSectionEvaluator(final Random random, final Sequencer sequencer) {

		super();

		if (random == null) {
			throw new IllegalArgumentException(errorMessages[5]);
		}
		if (sequencer == null) {
			throw new IllegalArgumentException(errorMessages[4]);
		}

		this.random = random;
		this.sequencer = sequencer;
	}

	/** Reverses the XOR scrambling applied to the string constants. */
	private static String decode(final String scrambled) {

		final char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Estimates theta by maximum likelihood: for each candidate theta, sums the
	 * logarithms of the 3PL probabilities (with the -1.702 scaling term) of all
	 * answered items and picks the theta with the largest sum.
	 * @param params The candidate theta values; sorted in place.
	 * @param journalEntries ItemJournalEntries with section test data.
	 * @return the chosen theta, or NaN if no sum reached the starting maximum.
	 */
	static double computeTheta(final double[] params, final ItemJournalEntry[] journalEntries) {

		Arrays.sort(params);

		// probabilities are calculated using the 3PL model with a scaling
		// constant of D=1.702 for every item in the section test
		double scaling = -1.702D;

		// initialize the vector that will hold the MLE sum for each theta
		final double[] values = new double[params.length];
		double p = 1;

		for (int i = 0; i < journalEntries.length; ++i) {
			final ItemJournalEntry entry = journalEntries[i];

			if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
				final boolean correct = isCorrect(entry);
				// retrieve the item parameters (guessing, discrimination, difficulty)
				final ItemOutcome outcome = entry.getOutcome();
				final double guessing = outcome.getGuessing();
				final double L = 1 - guessing;
				final double a = outcome.getDiscrimination();
				final double b = outcome.getDifficulty();

				for (int t = 0; t < params.length; ++t) {
					final double th = params[t];
					// calculate the 3PL probability, and
					// add the log(P) to the sum of log(P)`s for this theta
					p = guessing + L / (1 + StrictMath.exp(scaling * a * th - scaling * a * b));
					values[t] += StrictMath.log(correct ? p : 1 - p);
				}
			}

		}

		// find the theta with the largest sum; on ties the later one wins
		double theta = Double.NaN;
		double max = Integer.MIN_VALUE;
		for (int i = 0; i < values.length; ++i) {
			final double value = values[i];

			if (Double.compare(value, max) >= 0) {
				max = value;
				theta = params[i];
			}
		}

		return theta;
	}

	/**
	 * Determines if all of the answered items were answered incorrectly or all
	 * of them were answered correctly.
	 * @param entries Array of entries.
	 * @return 1, if all answered items were correct; -1, if all answered items
	 *         were incorrect; 0 if both occurred; Integer.MIN_VALUE if no item
	 *         was answered.
	 */
	static int consistentDirection(final ItemJournalEntry[] entries) {

		if (entries == null) {
			throw new IllegalArgumentException(errorMessages[0]);
		}
		int direction = Integer.MIN_VALUE;
		for (final ItemJournalEntry element : entries) {
			if (ACTAdaptiveSectionEvaluator.isAnswered(element)) {
				final int correct = isCorrect(element) ? 1 : -1;
				if (direction == Integer.MIN_VALUE) {
					direction = correct;
				} else if (direction != correct) {
					direction = 0;
					break;
				}
			}
		}
		return direction;
	}

	/**
	 * Converts a list of Double values to an array of primitive doubles
	 * and sorts the result.
	 * @param list A list of Double values.
	 * @return An array of primitive doubles, sorted in ascending order
	 */
	static double[] toSortedArray(final List<Double> list) {

		final int num = list.size();
		final double[] ds = new double[num];
		for (int i = 0; i < num; i++) {
			ds[i] = list.get(i);
		}
		Arrays.sort(ds);
		return ds;
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.ACT_ADAPTIVE_SECTION;
	}

	public static boolean isCorrect(final ItemJournalEntry aEntry) {

		final Variable variable = aEntry.getVariable(VARIABLE_NAME);
		if (variable == null) {
			throw new IllegalStateException(errorMessages[3] + aEntry.getIdentifier());
		}
		return Integer.parseInt(variable.valueAsString()) > 0;
	}

	/**
	 * Determines if an Item was answered. An Item is considered to be answered
	 * if its correctness variable is available and none of its response
	 * models is skipped.
	 * @param aEntry An entry.
	 * @return true if the Item was answered; false otherwise.
	 */
	public static boolean isAnswered(final ItemJournalEntry aEntry) {

		boolean answered = aEntry.getVariable(VARIABLE_NAME) != null;
		if (answered) {
			for (final ResponseModel rm : aEntry.getResponseModels()) {
				if (InputState.SKIPPED.equals(rm.getInputState())) {
					answered = false;
					break;
				}
			}
		}
		return answered;
	}

	protected EvaluationFunction createEstimator(final double min, final double max, final List<Double> thetaList) {

		return new RandomSectionVariable(random, min, max, thetaList);
	}

	@Override
	public EvaluationFunction[] createFunctions(final ContentNode theNode) {

		// access the theta limits and conversion maps
		final ContentNode evalAttrs = (ContentNode) theNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		final double intialThetaMax = ((Double) evalAttrs.getAttribute(AttributeKey.MAX_INITIAL_THETA)).doubleValue();
		final double sectionThetaMax = ((Double) evalAttrs.getAttribute(AttributeKey.MAX_SECTION_THETA)).doubleValue();
		final double initialThetaMin = ((Double) evalAttrs.getAttribute(AttributeKey.MIN_INITIAL_THETA)).doubleValue();
		final double sectionThetaMin = ((Double) evalAttrs.getAttribute(AttributeKey.MIN_SECTION_THETA)).doubleValue();
		final List<Double> thetas = new ArrayList<Double>(
				(Collection<Double>) evalAttrs.getAttribute(AttributeKey.THETAS));
		final SortedMap<Double, Double> rawMap = new TreeMap<Double, Double>(
				((Map<Double, Double>) evalAttrs.getAttribute(AttributeKey.SCALED_CONVERSION_MAP)));
		final SortedMap<Double, Double> ThetaMap = new TreeMap<Double, Double>(
				((Map<Double, Double>) evalAttrs.getAttribute(AttributeKey.THETA_CONVERSION_MAP)));

		if (rawMap.isEmpty()) {
			throw new IllegalStateException(errorMessages[2]);
		} else if (ThetaMap.size() < 2) {
			throw new IllegalStateException(errorMessages[1]);
		} else {
			final EvaluationFunction[] EvaluationFunctions = { createEstimator(initialThetaMin, intialThetaMax, thetas),
					new SectionEvaluator(getSequence(), sequencer, thetas), new ThetaRangeEvaluator(getSequence(), sectionThetaMin, sectionThetaMax),
					new ScaledMapEvaluator(this, rawMap), new InterpolatingDoubleEvaluator(this, ThetaMap, null), new ResultEvaluator(getSequence()),
					new SectionFinalizer(this) };
			return EvaluationFunctions;
		}
	}
}
