package vue.exam.driver.control.providers.evaluation;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Base class for EvaluationEngines that delegate each variable to an
 * EvaluationFunction.
 */
public abstract class BaseEvaluationEngine implements EvaluationEngine {

	/** Flag to indicate if this EvaluationEngine has been initialized. */
	private boolean					initialized;

	private EvaluationContext		sequence;

	/** Tests conditions for journal entries. */
	private ConditionFilter			entryFilter;

	/**
	 * Map from String variable names to the EvaluationFunctions responsible for
	 * calculating their values.
	 */
	private Map<String, EvaluationFunction>	engines;
	public static  boolean interrupted;

	/** Exception messages. */
	private static final String[]	errorMessages	= new String[] {

			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/** Constructor. */
	protected BaseEvaluationEngine() {}

	/** Reverses the XOR scrambling applied to the string constants. */
	private static String decode(final String scrambled) {

		final char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Called by the instance methods of this class to check whether or not this
	 * EvaluationEngine has been initialized. Throws an IllegalStateException if
	 * this instance has not yet been initialized.
	 */
	protected void checkInitialized() {
		// check to see if initialize() was called
		if (!isInitialized()) {
			throw new IllegalStateException(errorMessages[0]);
		}
	}

	@Override
	public final void initialize(final ContentNode theNode, final EvaluationContext theSequence) {

		if (theNode == null) {
			throw new IllegalArgumentException(errorMessages[7]);
		}
		if (theSequence == null) {
			throw new IllegalArgumentException(errorMessages[8]);
		}
		if (initialized) {
			throw new IllegalStateException(errorMessages[6]);
		}
		sequence = theSequence;

		final ContentNode[] ConditionNodes = (ContentNode[]) theNode.getAttribute(AttributeKey.OBJECTS_CONDITION);

		entryFilter = (ConditionNodes == null) ? new EmptyConditionSet() : new ConditionSet(ConditionNodes);

		final EvaluationFunction[] EvaluationFunctions = createFunctions(theNode);
		if ((EvaluationFunctions == null) || (EvaluationFunctions.length == 0)) {
			throw new IllegalStateException(errorMessages[5]);
		} else {
			engines = new HashMap<String, EvaluationFunction>(EvaluationFunctions.length);
			for (final EvaluationFunction engine : EvaluationFunctions) {
				engines.put(engine.getName(), engine);
			}
			initialized = true;
		}
	}

	/**
	 * Returns the EvaluationFunction associated with the specified variable
	 * name.
	 * @param variable The variable name.
	 */
	private EvaluationFunction getEngine(final String variable) {

		if (variable == null) {
			throw new IllegalArgumentException(errorMessages[3]);
		}
		final EvaluationFunction engine = engines.get(variable);
		if (engine == null) {
			throw new IllegalArgumentException(errorMessages[1] + getType() + errorMessages[2] + variable
					+ "");
		} else {
			return engine;
		}
	}

	@Override
	public final Variable getVariable(final String variable, final VariableContext context) {

		checkInitialized();

		return getEngine(variable).evaluate(context);
	}

	@Override
	public final Set<Variable> getVariables() {

		checkInitialized();

		final Set<Variable> variableSet = new HashSet<Variable>(engines.size());
		for (final EvaluationFunction theNext : engines.values()) {
			variableSet.add(theNext.evaluate(null));
		}
		return variableSet;
	}

	/**
	 * Returns all the allowed entries in the test context that have not been
	 * skipped and that have been answered.
	 * @return array of entries that have not been skipped and that have been
	 *         answered
	 */
	protected ItemJournalEntry[] getActiveEntries() {

		// Journal entries that are allowed to influence evaluation.
		final ItemJournalEntry[] allowed = getAllowedEntries();
		final List<ItemJournalEntry> entryList = new ArrayList<ItemJournalEntry>();
		for (final ItemJournalEntry jie : allowed) {
			if ((!jie.isSkipped()) && (jie.isAnswered())) {
				entryList.add(jie);
			}
		}
		return entryList.toArray(new ItemJournalEntry[entryList.size()]);
	}

	/**
	 * Returns the allowed entries in the test context that have been answered.
	 * @return array of entries that have been answered
	 */
	protected ItemJournalEntry[] getAnsweredEntries() {

		// Journal entries that are allowed to influence evaluation.
		final ItemJournalEntry[] allowed = getAllowedEntries();
		final List<ItemJournalEntry> entryList = new ArrayList<ItemJournalEntry>();
		for (final ItemJournalEntry jie : allowed) {
			if (jie.isAnswered()) {
				entryList.add(jie);
			}
		}
		return entryList.toArray(new ItemJournalEntry[entryList.size()]);
	}

	protected final EvaluationContext getSequence() {
		return sequence;
	}

	/**
	 * Returns the journal entries that are allowed to affect calculation of
	 * variables in this BaseEvaluationEngine.
	 * @return Returns the allowed.
	 */
	protected final ItemJournalEntry[] getAllowedEntries() {

		final ItemJournalEntry[] journalEntries = sequence.getJournalEntries(true);
		final List<ItemJournalEntry> allowedList = new ArrayList<ItemJournalEntry>(journalEntries.length);

		for (final ItemJournalEntry jie : journalEntries) {
			if (!entryFilter.excludes(jie)) {
				allowedList.add(jie);
			}
		}
		return allowedList.toArray(new ItemJournalEntry[allowedList.size()]);
	}

	/**
	 * Creates a new <code>java.math.MathContext</code> instance with the
	 * specified precision and the Rounding Mode by the supplied string.
	 * @param roundingMode name of one of the constants in
	 *            <code>java.math.RoundingMode</code>.
	 * @param precision desired precision of calculations.
	 * @return the constructed <code>MathContext</code>.
	 */
	protected static MathContext createMathContext(final String roundingMode, final int precision) {

		final RoundingMode mode = parseRoundingMode(roundingMode);
		return new MathContext(precision, mode);
	}

	/**
	 * Returns the {@link RoundingMode} represented by the specified string.
	 */
	protected static RoundingMode parseRoundingMode(final String roundingMode) {

		if ((roundingMode == null) || (roundingMode.length() == 0)) {
			return RoundingMode.HALF_UP;
		} else {
			final String modeString = roundingMode.trim().toUpperCase(Locale.ROOT).replace(errorMessages[4], "");
			return RoundingMode.valueOf(modeString);
		}
	}

	@Override
	public final Set<String> getVariableNames() {

		checkInitialized();
		final Set<String> variables = getType().getVariableNames();
		if (variables.isEmpty()) {
			return new HashSet<String>(engines.keySet());
		} else {
			return variables;
		}
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Creates the EvaluationFunctions of this EvaluationEngine.
	 * @param theNode the node holding the evaluation parameters.
	 */
	protected abstract EvaluationFunction[] createFunctions(final ContentNode theNode);
}
