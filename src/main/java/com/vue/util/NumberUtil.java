package com.vue.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and formatting of numbers.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/** @return the value rounded to the given number of decimals with the given mode */
	public static double roundTo(double value, int decimals, RoundingMode mode) {
		// Through Double.toString, so 2.675 rounds half up to 2.68, not the 2.67 of its exact
		// binary value. NaN and infinity throw NumberFormatException.
		return new BigDecimal(Double.toString(value)).setScale(decimals, mode).doubleValue();
	}

	/** @return the value with exactly the given number of decimals, rounded half up */
	public static String formatDouble(double value, int decimals) {
		// Trailing zeros are kept: 1.5 with 2 decimals gives "1.50".
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

}
