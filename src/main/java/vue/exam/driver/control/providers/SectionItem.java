package vue.exam.driver.control.providers;

/**
 * A section of the journal as the result report writes it: a provider node seen through its providers.
 */
public interface SectionItem
{
	/**
	 * @param type the type of provider to be returned
	 * @return the provider of the type, or null
	 */
	<T extends Provider> T getProvider(Class<T> type);
}
