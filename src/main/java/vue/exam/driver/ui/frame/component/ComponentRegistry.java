package vue.exam.driver.ui.frame.component;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.accessibility.ListFocusTraversalPolicy;

/**
 * Keeps the frame's containers that take part in the focus cycle and the policy that cycles through them.
 */
public class ComponentRegistry {

	private final List<ComponentContainer> components = new ArrayList<ComponentContainer>();
	private ListFocusTraversalPolicy focusTraversalPolicy;

	public synchronized void registerComponent(ComponentContainer component) {
		components.add(component);
	} // registerComponent

	public synchronized void registerFocusTraversalPolicy(ListFocusTraversalPolicy policy) {
		this.focusTraversalPolicy = policy;
	} // registerFocusTraversalPolicy

	public synchronized List<ComponentContainer> getComponents() {
		return new ArrayList<ComponentContainer>(components);
	} // getComponents
}
