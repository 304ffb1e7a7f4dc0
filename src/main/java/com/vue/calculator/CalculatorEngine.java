/*
 * Keeps a calculator's state as a display string, a double accumulator, a pending operator and a
 * memory, and changes it one key label at a time through press. Digit, point and Back keys edit
 * the display text while entering is true. Operator and function keys parse the display with
 * value, compute in doubles and write the result back through show, which rounds it. An operator
 * key first completes the pending operation, so 2 + 3 * 4 = gives 20, not 14.
 */
package com.vue.calculator;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The arithmetic of a calculator: the display entry, a pending binary operation, and memory. Keys are given by
 * their label, as on the panel; operations are done in the order the keys are pressed.
 */
final class CalculatorEngine {

	static final String ERROR = "Error";

	private String display = "0";

	/**
	 * True while the display holds typed text, so digits append to it; show sets it false, so the
	 * next digit replaces the shown result.
	 */
	private boolean entering;

	// true after an operator key until the next operand is given
	private boolean fresh;

	/**
	 * Left operand of the pending operation; complete stores each result here.
	 */
	private double accumulator;

	private String pending;

	private double memory;

	String getDisplay() {
		return display;
	}

	/**
	 * Unlike the C key, this also clears the memory.
	 */
	void reset() {
		display = "0";
		entering = false;
		accumulator = 0;
		pending = null;
		fresh = false;
		memory = 0;
	}

	/** Handles one key; unknown keys are ignored. */
	void press(String key) {
		// A NaN or infinite result leaves ERROR on the display, and then only C gets out of it.
		if (ERROR.equals(display) && !"C".equals(key)) {
			return;
		}
		if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
			digit(key);
		} else if (".".equals(key)) {
			// A point after a result starts a new entry, so 5 = then . shows 0. rather than 5.
			if (!entering) {
				display = "0";
				entering = true;
			}
			if (display.indexOf('.') < 0) {
				display += ".";
			}
			fresh = false;
		} else if ("+".equals(key) || "-".equals(key) || "*".equals(key) || "/".equals(key) || "x^y".equals(key)) {
			complete();
			pending = key;
			fresh = true;
		} else if ("=".equals(key)) {
			complete();
			pending = null;
		} else if ("C".equals(key)) {
			display = "0";
			entering = false;
			accumulator = 0;
			pending = null;
			fresh = false;
		} else if ("CE".equals(key)) {
			display = "0";
			entering = false;
		} else if ("Back".equals(key)) {
			if (entering) {
				// When only one character is left, or only a minus sign remains as from -5, the
				// display falls back to 0.
				display = display.length() > 1 ? display.substring(0, display.length() - 1) : "0";
				if ("-".equals(display)) {
					display = "0";
				}
			}
		} else if ("+/-".equals(key)) {
			// Entering is kept, so digits typed after +/- go on appending: 12, +/-, 3 shows -123.
			show(-value(), entering);
		} else if ("%".equals(key)) {
			// With an operation pending, the percent is of the accumulator: 200 + 10 % shows 20,
			// and = then gives 220.
			show(pending == null ? value() / 100 : accumulator * value() / 100, false);
		} else if ("MC".equals(key)) {
			memory = 0;
		} else if ("MR".equals(key)) {
			show(memory, false);
		} else if ("M+".equals(key)) {
			// The entry ends, so the next digit starts a new number instead of extending the one
			// added to memory.
			memory += value();
			entering = false;
		} else if ("M-".equals(key)) {
			memory -= value();
			entering = false;
		} else if ("pi".equals(key)) {
			show(Math.PI, false);
		} else {
			function(key);
		}
	}

	private void digit(String d) {
		// A lone 0 is replaced rather than kept, so 0 then 7 shows 7.
		if (!entering || "0".equals(display)) {
			display = d;
		} else if ("-0".equals(display)) {
			display = "-" + d;
		} else {
			display += d;
		}
		entering = true;
		fresh = false;
	}

	private void function(String key) {
		double x = value();
		double result;
		if ("sqrt".equals(key)) {
			result = Math.sqrt(x);
		} else if ("1/x".equals(key)) {
			result = 1 / x;
		} else if ("x^2".equals(key)) {
			result = x * x;
		} else if ("sin".equals(key)) {
			result = Math.sin(Math.toRadians(x));
		} else if ("cos".equals(key)) {
			result = Math.cos(Math.toRadians(x));
		} else if ("tan".equals(key)) {
			// Where the cosine in degrees is within 1e-15 of zero, as at 90, the result is NaN and
			// so ERROR, not a huge finite value.
			result = Math.abs(Math.cos(Math.toRadians(x))) < 1e-15 ? Double.NaN : Math.tan(Math.toRadians(x));
		} else if ("ln".equals(key)) {
			result = Math.log(x);
		} else if ("log".equals(key)) {
			result = Math.log10(x);
		} else if ("n!".equals(key)) {
			result = factorial(x);
		} else {
			return;
		}
		show(result, false);
	}

	private static double factorial(double x) {
		// Only whole numbers from 0 to 170 are taken, since 171! overflows a double.
		if (x < 0 || x != Math.floor(x) || x > 170) {
			return Double.NaN;
		}
		double f = 1;
		for (int i = 2; i <= x; i++) {
			f *= i;
		}
		return f;
	}

	// applies the pending operation to the accumulator and the display
	private void complete() {
		double x = value();
		double result = x;
		if (pending != null && fresh) {
			// a second operator key in a row replaces the first
			return;
		}
		if ("+".equals(pending)) {
			result = accumulator + x;
		} else if ("-".equals(pending)) {
			result = accumulator - x;
		} else if ("*".equals(pending)) {
			result = accumulator * x;
		} else if ("/".equals(pending)) {
			// Division by zero gives NaN, so the display shows ERROR and the pending operation is
			// dropped.
			result = x == 0 ? Double.NaN : accumulator / x;
		} else if ("x^y".equals(pending)) {
			result = Math.pow(accumulator, x);
		}
		// With no pending operation the display value itself becomes the accumulator; this is how
		// the first operand is taken.
		accumulator = result;
		show(result, false);
	}

	private double value() {
		return Double.parseDouble(display);
	}

	private void show(double value, boolean stillEntering) {
		entering = stillEntering;
		fresh = false;
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			display = ERROR;
			pending = null;
			return;
		}
		// Rounding the exact binary value to 12 significant digits hides float noise: 0.1 + 0.2
		// shows 0.3, and toPlainString keeps exponent notation off the display.
		display = new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
		if ("-0".equals(display)) {
			display = "0";
		}
	}

}
