package vue.exam.driver.ui.controller;

import javax.swing.text.JTextComponent;

/**
 * Joins a text component to the content that it edits.
 */
public interface ContentAdapter {

	/**
	 * Implementations may add listeners to the component, as UiController does.
	 */
	void attach(JTextComponent textComponent);
}
