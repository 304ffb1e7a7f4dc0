package vue.exam.core.script.api;

import vue.exam.driver.info.ContentSource;

/**
 * The Class ImmutableAddress.
 */
public final class ImmutableAddress implements Scriptable 
{
	private final ContentSource proxy; 
	
	/**
	 * Instantiates a new immutable address.
	 *
	 * @param proxy the proxy
	 */
	public ImmutableAddress(final ContentSource proxy)
	{
		this.proxy = proxy;
	}
	
	/**
	 * Gets the address lines.
	 *
	 * @return the address lines
	 */
	public String[] getAddressLines() 
	{
		return this.proxy.getAddressLines();
	}
	
	/**
	 * Gets the city.
	 *
	 * @return the city
	 */
	public String getCity() 
	{
		return this.proxy.getCity();
	}
	
	/**
	 * Gets the country.
	 *
	 * @return the country
	 */
	public String getCountry() 
	{
		return this.proxy.getCountry();
	}
	
	/**
	 * Gets the postal code.
	 *
	 * @return the postal code
	 */
	public String getPostalCode() 
	{
		return this.proxy.getPostalCode();
	}
	
	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public String getState() 
	{
		return this.proxy.getState();
	}
}
