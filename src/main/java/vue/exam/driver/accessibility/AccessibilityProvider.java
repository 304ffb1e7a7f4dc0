package vue.exam.driver.accessibility;

/**
 * A component that carries the key of its context help text.
 */
public interface AccessibilityProvider {

	/**
	 * The key may be any object; nothing here fixes its type.
	 */
	void setContextHelpKey(Object key);
}
