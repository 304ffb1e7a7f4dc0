package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;

/**
 * An engine converting a source variable through a conversion table: a table of numbers is interpolated
 * ({@link LinearInterpolationEvaluator}), a table of texts gives the text of the key its key type chooses
 * ({@link NearestKeyEvaluator}). Each outcome variable is the converted value under its variable name.
 */
public class MappedEvaluator extends BaseEvaluationEngine
{
	/** Key choices for a value between two keys: the lower key, the higher key or the nearer key. */
	public static final Set<String> keyTypes = new HashSet<String>(Arrays.asList("LOWER", "HIGHER", "NEAREST"));

	/** The name of the source variable. */
	String sourceName;
	/** The conversion table, by source value. */
	SortedMap<Double, Object> table;
	/** The key choice for a value between two keys, or null for the nearer key. */
	String keyType;
	/** The precision of the converted value. */
	int precision;
	/** The rounding of the converted value. */
	RoundingMode roundingMode;

	@Override
	public EvaluationEngineType getEngineType()
	{
		return EvaluationEngineType.MAPPED_EVALUATOR;
	}

	@Override
	protected EvaluationFunction[] createFunctions(ContentNode node)
	{
		final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		sourceName = (String) params.getAttribute(AttributeKey.INPUT_VARNAME);
		// The copy into a TreeMap orders the keys by source value, which interpolation and the
		// choice between neighbouring keys rely on.
		table = new TreeMap<Double, Object>((Map<Double, Object>) params.getAttribute(AttributeKey.CONVERSION_MAP));
		// An empty table is rejected here because the kind of table is read from its first value
		// below.
		if (table.isEmpty())
			throw new IllegalStateException("the conversion table of " + node.getName() + " is empty");
		keyType = (String) params.getAttribute(AttributeKey.KEY_TYPE);
		final Integer places = (Integer) params.getAttribute(AttributeKey.PRECISION);
		// A missing precision means 0 decimal places.
		precision = places == null ? 0 : places.intValue();
		roundingMode = parseRoundingMode((String) params.getAttribute(AttributeKey.ROUNDING_MODE));

		// Only the value of the lowest key decides the kind of table. If it is a String, every
		// outcome uses text lookup; otherwise every outcome interpolates.
		final boolean texts = table.values().iterator().next() instanceof String;
		final ContentNode[] outcomes = (ContentNode[]) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
		final EvaluationFunction[] functions = new EvaluationFunction[outcomes.length];
		for (int i = 0; i < outcomes.length; i++)
		{
			final String name = (String) outcomes[i].getAttribute(AttributeKey.VARIABLE_NAME);
			// All outcomes share one source and one table and differ only in output name.
			functions[i] = texts ? new NearestKeyEvaluator(this, name) : new LinearInterpolationEvaluator(this, name);
		}
		return functions;
	} // createFunctions

	/**
	 * Returns the value of the variable as a double.
	 * @param variable the variable
	 * @return its value
	 */
	public static Double toDouble(Variable variable)
	{
		if (variable == null)
			throw new IllegalArgumentException("variable is null");
		// The value is parsed from its text, so "12.5" gives 12.5 and text that is not a number
		// throws NumberFormatException.
		return Double.valueOf(variable.valueAsString());
	}
}
