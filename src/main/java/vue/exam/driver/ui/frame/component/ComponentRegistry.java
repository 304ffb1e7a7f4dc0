package vue.exam.driver.ui.frame.component;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.accessibility.ListFocusTraversalPolicy;

/**
 * Keeps the frame's containers that take part in the focus cycle and the policy that cycles through them:
 * a container registered once the policy is there joins the cycle after the one registered before it.
 */
public class ComponentRegistry {

	private final List<ComponentContainer> components = new ArrayList<ComponentContainer>();
	private ListFocusTraversalPolicy focusTraversalPolicy;

	public synchronized void registerComponent(ComponentContainer component) {
		// Containers registered before the policy, and the first one registered, are never
		// inserted. Each later one goes right after the last registered.
		if (focusTraversalPolicy != null && !components.isEmpty()) {
			focusTraversalPolicy.insertAfter(components.get(components.size() - 1), component.getFocusComponent());
		}
		components.add(component);
	} // registerComponent

	public synchronized void registerFocusTraversalPolicy(ListFocusTraversalPolicy policy) {
		this.focusTraversalPolicy = policy;
	} // registerFocusTraversalPolicy

	public synchronized List<ComponentContainer> getComponents() {
		// A copy, so callers can iterate it without holding the lock.
		return new ArrayList<ComponentContainer>(components);
	} // getComponents
}
