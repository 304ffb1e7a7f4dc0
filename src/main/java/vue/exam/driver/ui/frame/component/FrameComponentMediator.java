package vue.exam.driver.ui.frame.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the frame components and readies them for each item delivered.
 */
public class FrameComponentMediator {

	/**
	 * Copy-on-write, so components may connect while prepareForItem iterates, without a
	 * ConcurrentModificationException.
	 */
	private final List<FrameComponent> components = new CopyOnWriteArrayList<FrameComponent>();

	public void connect(FrameComponent component) {
		components.add(component);
	} // connect

	/** Shows the enabled components and hides the others before an item is shown. */
	public void prepareForItem() {
		for (FrameComponent component : components) {
			component.getView().setVisible(component.isEnabled());
		}
	} // prepareForItem
}
