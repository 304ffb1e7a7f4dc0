package vue.exam.driver.ui.controller;

/**
 * Shows the feedback of the materials on the page.
 */
public interface FeedbackListener {

	/**
	 * The flags tell whether correct and incorrect feedback can be shown.
	 */
	void displayMaterialFeedback(String content, boolean correctFeedbackAvailable, boolean incorrectFeedbackAvailable);
}
