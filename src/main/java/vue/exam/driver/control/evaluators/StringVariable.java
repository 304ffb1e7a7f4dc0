/*
 * Wraps a text value as a variable of type STRING; objectValue and valueAsString both return the
 * same stored text.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding text.
 */
public final class StringVariable extends Variable {

	private final String value;

	public StringVariable(String name, String value) {
		super(name);
		// A null value is stored as the empty string, so neither getter returns null.
		this.value = value == null ? "" : value;
	}

	@Override
	public VariableType getType() {
		return VariableType.STRING;
	} // getType

	@Override
	public Object objectValue() {
		return value;
	} // objectValue

	@Override
	public String valueAsString() {
		return value;
	} // valueAsString
}
