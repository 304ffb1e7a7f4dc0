package vue.exam.driver.ui.inputs;

/**
 * A text typed in whole.
 */
public class StringInput implements InputDescriptor {

	private final String text;

	public StringInput(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	} // getText

	@Override
	public String getInputAsString() {
		return text;
	} // getInputAsString

	@Override
	public String toString() {
		// Unlike getInputAsString, this gives "null" rather than null when there is no text.
		return String.valueOf(text);
	} // toString
}
