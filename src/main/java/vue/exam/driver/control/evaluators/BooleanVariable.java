/*
 * Immutable named boolean variable that reports type BOOLEAN, its boxed value, and its text as
 * "true" or "false".
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding true or false.
 */
public final class BooleanVariable extends Variable {

	private final boolean value;

	public BooleanVariable(String name, boolean value) {
		super(name);
		this.value = value;
	}

	@Override
	public VariableType getType() {
		return VariableType.BOOLEAN;
	} // getType

	@Override
	public Object objectValue() {
		// Boxes to the shared Boolean constants.
		return Boolean.valueOf(value);
	} // objectValue

	@Override
	public String valueAsString() {
		return Boolean.toString(value);
	} // valueAsString
}
