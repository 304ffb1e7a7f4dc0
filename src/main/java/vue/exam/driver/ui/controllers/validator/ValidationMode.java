package vue.exam.driver.ui.controllers.validator;

/**
 * When an input is validated: while it is typed, or as the final answer.
 */
public enum ValidationMode {
	/**
	 * validate receives the mode, so one validator can judge typed and final input differently.
	 */
	INTERMEDIATE, FINAL
}
