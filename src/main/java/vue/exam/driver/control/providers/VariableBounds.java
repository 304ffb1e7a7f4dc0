package vue.exam.driver.control.providers;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * The lower and upper bound declared for a numeric outcome variable; a value outside is set to the nearer bound.
 */
public final class VariableBounds
{
	private final VariableType type;
	private final String min;
	private final String max;

	/**
	 * @param type the declared type of the variable, or null
	 * @param min the lower bound, or null
	 * @param max the upper bound, or null
	 */
	public VariableBounds(VariableType type, String min, String max)
	{
		this.type = type;
		this.min = min;
		this.max = max;
	}

	/**
	 * Bounds the value of a variable.
	 * @param variable the variable
	 * @return the variable itself if its value lies within the bounds or it is not numeric, else a copy holding the
	 *         nearer bound
	 */
	public Variable apply(Variable variable)
	{
		// The declared type wins over the variable's own type.
		final VariableType varType = (type == null) ? variable.getType() : type;
		if ((varType != VariableType.INTEGER && varType != VariableType.DOUBLE) || (min == null && max == null))
		{
			return variable;
		}
		// The value and the bounds must parse as doubles, or NumberFormatException is thrown.
		final double value = Double.parseDouble(variable.valueAsString());
		double bounded = value;
		if (min != null && bounded < Double.parseDouble(min))
		{
			bounded = Double.parseDouble(min);
		}
		// Checked after the lower bound, so if min exceeds max the result is max.
		if (max != null && bounded > Double.parseDouble(max))
		{
			bounded = Double.parseDouble(max);
		}
		// An unchanged value returns the same object, not a copy.
		if (bounded == value)
		{
			return variable;
		}
		// An integer result is truncated toward zero: a value of 5 with max "2.7" becomes "2".
		final String text = (varType == VariableType.INTEGER) ? String.valueOf((long) bounded) : String.valueOf(bounded);
		final Variable result = varType.makeVariable(variable.getName(), text);
		result.setTitle(variable.getTitle());
		result.setRespIdent(variable.getRespIdent());
		result.addAllSubVariables(variable.getSubVariables());
		return result;
	} // apply
}
