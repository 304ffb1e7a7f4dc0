/*
 * Immutable named int variable; the text constructor trims its input and treats null or blank text
 * as 0.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding a whole number.
 */
public final class IntegerVariable extends Variable {

	private final int value;

	public IntegerVariable(String name, int value) {
		super(name);
		this.value = value;
	}

	public IntegerVariable(String name, String value) {
		// Decimal text such as "2.5", or a number beyond int range, throws NumberFormatException.
		this(name, value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim()));
	}

	@Override
	public VariableType getType() {
		return VariableType.INTEGER;
	} // getType

	@Override
	public Object objectValue() {
		return Integer.valueOf(value);
	} // objectValue

	@Override
	public String valueAsString() {
		return Integer.toString(value);
	} // valueAsString
}
