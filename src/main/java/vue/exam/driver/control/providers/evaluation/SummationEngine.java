package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.WeightingType;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Sums a variable over the answered entries of the evaluation, weighted by the item weight if asked, and clamps
 * the sum to the bounds of the outcome variable.
 */
final class SummationEngine
		implements EvaluationFunction
{
	/** The metadata key of the weight of an item. */
	static final String WEIGHT_KEY = "weight";
	/** The engine whose entries are summed. */
	private final VariableSummationEvaluator engine;
	/** The name of the summed variable. */
	private final String inputName;
	/** The bounds of the sum, or null. */
	private final Double minimum, maximum;
	/** Whether the inputs are weighted. */
	private final WeightingType weighting;

	/**
	 * Constructs the summation.
	 * @param engine the engine whose entries are summed
	 * @param inputName the summed variable
	 * @param minimum the lowest sum, or null
	 * @param maximum the highest sum, or null
	 * @param weighting whether the inputs are weighted
	 * @param unused not used
	 */
	SummationEngine(VariableSummationEvaluator engine, String inputName, Double minimum, Double maximum,
			WeightingType weighting, Object unused)
	{
		this.engine = engine;
		this.inputName = inputName;
		this.minimum = minimum;
		this.maximum = maximum;
		this.weighting = weighting;
	}

	@Override
	public String getName()
	{
		return VariableSummationEvaluator.summationVariableName;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx)
	{
		BigDecimal sum = BigDecimal.ZERO;
		for (ItemJournalEntry entry : engine.getActiveEntries())
		{
			Variable value = entry.findVariable(inputName);
			// An entry without the variable adds nothing, and it is not treated as an error.
			if (value == null)
				continue;
			// The value is parsed from its text, so decimals stay exact. Non-numeric text throws
			// NumberFormatException.
			BigDecimal term = new BigDecimal(value.valueAsString());
			if (weighting == WeightingType.WEIGHTED)
			{
				Map<String, Object> metadata = engine.getSequence().getMetadata(entry);
				// Missing metadata or a missing weight leaves the term unweighted. With a weight,
				// value 2 and weight 1.5 add 3.
				Object weight = metadata == null ? null : metadata.get(WEIGHT_KEY);
				if (weight != null)
					term = term.multiply(new BigDecimal(weight.toString()));
			}
			sum = sum.add(term);
		}
		// The bounds are compared as doubles and applied before rounding, and either bound may be
		// absent.
		if (minimum != null && sum.doubleValue() < minimum.doubleValue())
			sum = new BigDecimal(minimum.toString());
		if (maximum != null && sum.doubleValue() > maximum.doubleValue())
			sum = new BigDecimal(maximum.toString());
		// Without a declared type the sum is an integer.
		VariableType type = engine.variableType == null ? VariableType.INTEGER : engine.variableType;
		// An integer type rounds to whole numbers whatever the precision, so a sum of 7.5 becomes
		// 8 under a half-up mode.
		sum = sum.setScale(type == VariableType.INTEGER ? 0 : engine.precision, engine.roundingMode);
		return type.makeVariable(getName(), sum.toString());
	} // evaluate
}
