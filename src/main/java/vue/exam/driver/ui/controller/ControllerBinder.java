package vue.exam.driver.ui.controller;

import javax.swing.JComponent;

/**
 * Binds an input component to the controller that handles its input.
 */
public interface ControllerBinder {

	/**
	 * In UiController this adds a key listener that drops typed keys while busy.
	 */
	void bind(JComponent component);
}
