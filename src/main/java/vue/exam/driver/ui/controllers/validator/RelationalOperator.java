/*
 * Maps a comparison sign onto a test of a compareTo result. Each constant keeps a symbol and an
 * abbreviation; fromString finds a constant by symbol, abbreviation or constant name, and evaluate
 * compares the value with the operand and lets the constant's holds decide on the result.
 */
package vue.exam.driver.ui.controllers.validator;

/**
 * Compares a value with an operand.
 */
public enum RelationalOperator {
	EQUAL("=", "eq") {
		@Override
		boolean holds(int comparison) {
			return comparison == 0;
		}
	},
	NOT_EQUAL("!=", "ne") {
		@Override
		boolean holds(int comparison) {
			return comparison != 0;
		}
	},
	LESS_THAN("<", "lt") {
		@Override
		boolean holds(int comparison) {
			return comparison < 0;
		}
	},
	LESS_THAN_OR_EQUAL("<=", "le") {
		@Override
		boolean holds(int comparison) {
			return comparison <= 0;
		}
	},
	GREATER_THAN(">", "gt") {
		@Override
		boolean holds(int comparison) {
			return comparison > 0;
		}
	},
	GREATER_THAN_OR_EQUAL(">=", "ge") {
		@Override
		boolean holds(int comparison) {
			return comparison >= 0;
		}
	};

	private final String symbol;
	private final String abbreviation;

	RelationalOperator(String symbol, String abbreviation) {
		this.symbol = symbol;
		this.abbreviation = abbreviation;
	}

	/**
	 * Only the sign of value.compareTo(operand) matters: comparing 3 with 5 gives a negative
	 * number, so LESS_THAN holds and GREATER_THAN does not.
	 */
	abstract boolean holds(int comparison);

	/** Whether the value stands in this relation to the operand. */
	@SuppressWarnings("unchecked")
	public boolean evaluate(Comparable value, Comparable operand) {
		return holds(value.compareTo(operand));
	} // evaluate

	/** The operator named by its symbol, abbreviation or name. */
	public static RelationalOperator fromString(Object value) {
		// A null argument becomes "null", which matches no operator and ends in the exception.
		// Symbols must match exactly, while abbreviations and names ignore case, so "LE", "le" and
		// "less_than_or_equal" all give LESS_THAN_OR_EQUAL.
		String text = String.valueOf(value).trim();
		for (RelationalOperator operator : values()) {
			if (operator.symbol.equals(text) || operator.abbreviation.equalsIgnoreCase(text)
					|| operator.name().equalsIgnoreCase(text)) {
				return operator;
			}
		}
		throw new IllegalArgumentException(text);
	} // fromString
}
