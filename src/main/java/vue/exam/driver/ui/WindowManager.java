package vue.exam.driver.ui;

/**
 * Keeps the windows that the material buttons open, by name.
 */
public interface WindowManager {

	/**
	 * contentNames are the names of the content shown in that window.
	 */
	void registerWindow(String windowName, String[] contentNames);

	boolean isWindowOpen(String windowName);
}
