package vue.exam.driver.control.providers;

/**
 * Selects the providers returned by a provider tree walk.
 */
public interface ServiceProviderFilter
{
	/** A filter accepting every provider. */
	ServiceProviderFilter DEFAULT = new ServiceProviderFilter()
	{
		@Override
		public boolean accept(Provider provider)
		{
			// The argument is never examined, so every provider, null included, is accepted.
			return true;
		}
	};

	/**
	 * Returns true if the provider is to be returned.
	 * @param provider the provider
	 * @return true to accept the provider
	 */
	boolean accept(Provider provider);
}
