package vue.exam.driver.ui.controller;

/**
 * Whether the delivery frame is shown and takes input.
 */
public class FrameState {

	private volatile boolean active;

	public boolean isActive() {
		return active;
	} // isActive

	public void setActive(boolean active) {
		this.active = active;
	} // setActive
}
