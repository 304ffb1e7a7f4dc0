package vue.exam.driver.ui.controller.windows;

import java.awt.Window;

/**
 * A window of the delivery that the window manager lists.
 */
public class ManagedWindow implements WindowDescriptor {

	private final Window window;
	private final String title;
	private final WindowType type;

	public ManagedWindow(Window window, String title, WindowType type) {
		this.window = window;
		this.title = title;
		this.type = type;
	}

	public Window getWindow() {
		return window;
	} // getWindow

	@Override
	public String getTitle() {
		return title;
	} // getTitle

	@Override
	public WindowType getType() {
		return type;
	} // getType

	@Override
	public String buildDescriptor() {
		return title == null ? "" : title.toLowerCase();
	} // buildDescriptor

	@Override
	public void activate() {
		window.setVisible(true);
		window.toFront();
		window.requestFocus();
	} // activate
}
