package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Scales an input variable linearly from its range onto the scale range, rounded to the precision.
 */
final class ScalingEngine
		implements EvaluationFunction
{
	/** The engine whose context gives the input variable. */
	private final BaseEvaluationEngine engine;
	/** The name of the input variable. */
	private final String inputName;
	/** The range of the input. */
	private final double min, max;
	/** The range of the scale. */
	private final double scaleMin, scaleMax;
	/** The number of decimals of the result. */
	private final int precision;
	/** The rounding mode of the result (a BigDecimal ROUND_ constant). */
	private final int rounding;

	/**
	 * Constructs the scaling.
	 * @param engine the engine whose context gives the input variable
	 * @param inputName the name of the input variable
	 * @param min the lowest input
	 * @param max the highest input
	 * @param scaleMin the lowest scaled value
	 * @param scaleMax the highest scaled value
	 * @param precision the number of decimals
	 * @param rounding the rounding mode
	 * @param unused not used
	 */
	ScalingEngine(BaseEvaluationEngine engine, String inputName, Double min, Double max, Double scaleMin,
			Double scaleMax, Integer precision, int rounding, Object unused)
	{
		// Equal bounds would make the division in scale by zero, so they are refused here.
		if (max.doubleValue() == min.doubleValue())
			throw new IllegalArgumentException("empty input range");
		this.engine = engine;
		this.inputName = inputName;
		this.min = min.doubleValue();
		this.max = max.doubleValue();
		this.scaleMin = scaleMin.doubleValue();
		this.scaleMax = scaleMax.doubleValue();
		this.precision = precision.intValue();
		this.rounding = rounding;
	}

	@Override
	public String getName()
	{
		return VariableScalingEvaluator.scaleName;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx)
	{
		return scale(Double.parseDouble(engine.getSequence().getVariable(inputName).valueAsString()));
	}

	/**
	 * Scales the input value.
	 * @param x the input value
	 * @return the scaled variable
	 */
	Variable scale(double x)
	{
		// The input is not clamped, so values outside min..max extrapolate. For example, with min
		// 0, max 40, scaleMin 1 and scaleMax 36, x = 20 gives 1 + 20 * 35 / 40 = 18.5.
		double scaled = scaleMin + (x - min) * (scaleMax - scaleMin) / (max - min);
		// The double is rounded to precision decimals with the given mode. Under a half-up mode
		// with precision 0, 18.5 becomes 19. An unnecessary-rounding mode throws
		// ArithmeticException when digits would be lost.
		BigDecimal value = new BigDecimal(scaled).setScale(precision, rounding);
		// Precision 0 gives an integer variable, and any other precision a double variable.
		return precision == 0 ? new IntegerVariable(getName(), value.toString())
				: new DoubleVariable(getName(), value.toString());
	} // scale
}
