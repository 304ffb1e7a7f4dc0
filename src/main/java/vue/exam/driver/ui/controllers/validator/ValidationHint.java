package vue.exam.driver.ui.controllers.validator;

/**
 * A text that tells the candidate what a validator accepts.
 */
public final class ValidationHint {

	private final String text;

	/**
	 * Not checked; a null text is returned as null.
	 */
	public ValidationHint(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	} // getText
}
