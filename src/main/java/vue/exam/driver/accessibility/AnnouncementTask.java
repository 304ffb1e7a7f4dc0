package vue.exam.driver.accessibility;

import java.awt.Component;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;

/**
 * Puts a message into the live region label so that assistive technology reads it,
 * naming the component that had the focus as its subject.
 */
final class AnnouncementTask implements Runnable {

	private final Component focusOwner;
	private final JLabel label;
	private final String message;

	AnnouncementTask(Component focusOwner, JLabel label, String message) {
		this.focusOwner = focusOwner;
		this.label = label;
		this.message = message;
	}

	/**
	 * Changes Swing components, so it belongs on the event dispatch thread.
	 */
	@Override
	public void run() {
		// The label relation, text and accessible name are set before the change event fires, so
		// the event carries the new message.
		label.setLabelFor(focusOwner);
		label.setText(message);
		AccessibleContext context = label.getAccessibleContext();
		context.setAccessibleName(message);
		context.firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY, null, message);
	} // run
}
