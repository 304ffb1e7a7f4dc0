package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;

/**
 * Shows a frame button that was given its text, and lays it out again.
 */
final class ButtonUpdater implements Runnable {

	private final AbstractButton button;

	ButtonUpdater(AbstractButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.setVisible(true);
		// Revalidated and repainted so the newly shown button takes its place in the bar at once.
		button.revalidate();
		button.repaint();
	} // run
}
