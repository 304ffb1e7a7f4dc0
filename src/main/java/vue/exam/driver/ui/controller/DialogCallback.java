package vue.exam.driver.ui.controller;

/**
 * Handed to a dialog's strategy by the party that opened the dialog; told of what the candidate picks in it.
 */
public interface DialogCallback {

	/** The candidate picked the result (for the symbol picker, a symbol). */
	void applyResult(String result);
}
