/*
 * Immutable named double variable; the text constructor trims its input and treats null or blank
 * text as 0.0.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding a decimal number.
 */
public final class DoubleVariable extends Variable {

	private final double value;

	public DoubleVariable(String name, double value) {
		super(name);
		this.value = value;
	}

	public DoubleVariable(String name, String value) {
		// Text that is not a number, such as "abc", throws NumberFormatException.
		this(name, value == null || value.trim().isEmpty() ? 0.0D : Double.parseDouble(value.trim()));
	}

	public double doubleValue() {
		return value;
	} // doubleValue

	@Override
	public VariableType getType() {
		return VariableType.DOUBLE;
	} // getType

	@Override
	public Object objectValue() {
		return Double.valueOf(value);
	} // objectValue

	@Override
	public String valueAsString() {
		// Double.toString gives "3.0" for three, not "3".
		return Double.toString(value);
	} // valueAsString
}
