package vue.exam.core.util;

/**
 * Simple interface representing the essential lifecycle events for a component.
 */
public interface Lifecycle {
	/**
	 * Called when the represented component is started.
	 */
	void onStart();

	/**
	 * Called when the represented component is stopped.
	 */
	void onStop();
}
