package vue.exam.driver.ui.controller.windows;

import java.awt.Window;

/**
 * A window of the delivery that the window manager lists.
 */
public class ManagedWindow implements WindowDescriptor {

	private final Window window;
	private final String title;

	public ManagedWindow(Window window, String title) {
		this.window = window;
		this.title = title;
	}

	public Window getWindow() {
		return window;
	} // getWindow

	@Override
	public String getTitle() {
		return title;
	} // getTitle

	@Override
	public String buildDescriptor() {
		// Lower-cased so the lists order without regard to case; a null title orders as empty.
		return title == null ? "" : title.toLowerCase();
	} // buildDescriptor

	@Override
	public void activate() {
		// Shown first, so a hidden window can come to the front and take focus.
		window.setVisible(true);
		window.toFront();
		window.requestFocus();
	} // activate
}
