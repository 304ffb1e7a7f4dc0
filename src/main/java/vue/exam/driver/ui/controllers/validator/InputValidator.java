package vue.exam.driver.ui.controllers.validator;

import vue.exam.core.content.ContentNode;

/**
 * Checks the text that a candidate enters, as it is typed and as the final answer.
 */
public interface InputValidator {

	/** Reads the rules of the validator from its content node. */
	void configure(ContentNode node);

	/**
	 * The mode says whether the input is text still being typed or the final answer; returns
	 * whether it passes.
	 */
	boolean validate(ValidationMode mode, String input);

	ValidationHint getHint();
}
