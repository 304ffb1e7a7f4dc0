package vue.exam.driver.ui.frame;

/**
 * Shows the time remaining.
 */
public interface TimerDisplay {

	/**
	 * Refreshes the display with the time remaining at the moment of the call.
	 */
	void showTimeRemaining();
}
