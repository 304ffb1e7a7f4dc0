package vue.exam.driver.ui.frame.component.proto;

/**
 * Holds the flag that the flow of the collapsible panels checks.
 */
final class ToggleBar {

	/** Shared flag checked by the collapsible panels' flow. */
	static boolean controlFlag = false;

	/**
	 * Not instantiable; the class only holds its static field.
	 */
	private ToggleBar() {
	}
}
