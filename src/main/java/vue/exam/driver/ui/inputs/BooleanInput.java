package vue.exam.driver.ui.inputs;

/**
 * A state switched on or off.
 */
public class BooleanInput implements InputDescriptor {

	private final boolean value;

	public BooleanInput(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	} // getValue

	@Override
	public String getInputAsString() {
		// Logged as "true" or "false".
		return Boolean.toString(value);
	} // getInputAsString
}
