package com.vue.calculator;

/**
 * Makes the calculators of each mode.
 */
public final class CalculatorFactory {

	/**
	 * Not instantiated; calculators come only from the static methods.
	 */
	private CalculatorFactory() {
	}

	/** @return a calculator with the four operations, percent, square root, reciprocal and memory keys */
	public static Calculator createStandardCalculator() {
		return new CalculatorPanel(false);
	}

	/** @return a standard calculator with trigonometric, logarithmic and power keys besides */
	public static Calculator createScientificCalculator() {
		return new CalculatorPanel(true);
	}

}
