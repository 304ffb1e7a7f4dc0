package vue.exam.driver.control.providers;

/**
 * A service held by a provider node; identified in the node by its provider type.
 */
public interface Provider
{
	/**
	 * Returns the type under which this provider is kept in its provider node.
	 * @return the provider type
	 */
	Class<? extends Provider> getProviderType();

	/**
	 * Attaches this provider to its provider node.
	 * @param node the provider node
	 * @return this provider
	 */
	Provider attach(ProviderNode node);

	/**
	 * Loads the provider from the content of its provider node.
	 */
	void apply();
}
