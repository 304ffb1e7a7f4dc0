package vue.exam.driver.ui.controller;

/**
 * Told when the zoom, colours or fonts of the look and feel change.
 */
public interface LookAndFeelListener {

	/**
	 * Called on the thread that changed the look and feel; the source gives the new values.
	 */
	void lookAndFeelChanged(LookAndFeelController source);
}
