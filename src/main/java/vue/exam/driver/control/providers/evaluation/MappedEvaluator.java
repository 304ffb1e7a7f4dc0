package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;

import vue.exam.driver.control.evaluators.Variable;

/**
 * A conversion table over a source variable; its evaluators map the source value through the table.
 */
public class MappedEvaluator
{
	/** Key choices for a value between two keys: the lower key, the higher key or the nearer key. */
	public static final Set<String> keyTypes = new HashSet<String>(Arrays.asList("LOWER", "HIGHER", "NEAREST"));

	/** The context the source variable is read from. */
	private final EvaluationContext sequence;
	/** The name of the source variable. */
	final String sourceName;
	/** The conversion table, by source value. */
	final SortedMap<Double, Object> table;
	/** The key choice for a value between two keys, or null for the nearer key. */
	final String keyType;
	/** The precision of the converted value. */
	final int precision;
	/** The rounding of the converted value. */
	final RoundingMode roundingMode;

	/**
	 * Constructs the table.
	 * @param sequence the context the source variable is read from
	 * @param sourceName the name of the source variable
	 * @param table the conversion table
	 * @param keyType the key choice, or null
	 * @param precision the precision of converted values
	 * @param roundingMode the rounding of converted values
	 */
	public MappedEvaluator(EvaluationContext sequence, String sourceName, SortedMap<Double, Object> table,
			String keyType, int precision, RoundingMode roundingMode)
	{
		if (table == null || table.isEmpty())
			throw new IllegalArgumentException("table is empty");
		this.sequence = sequence;
		this.sourceName = sourceName;
		this.table = table;
		this.keyType = keyType;
		this.precision = precision;
		this.roundingMode = roundingMode;
	}

	/** @return the context the source variable is read from */
	public EvaluationContext getSequence()
	{
		return sequence;
	}

	/**
	 * Returns the value of the variable as a double.
	 * @param variable the variable
	 * @return its value
	 */
	public static Double toDouble(Variable variable)
	{
		if (variable == null)
			throw new IllegalArgumentException("variable is null");
		return Double.valueOf(variable.valueAsString());
	}
}
