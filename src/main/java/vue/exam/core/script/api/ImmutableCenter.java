package vue.exam.core.script.api;

import vue.exam.driver.info.CenterInfo;

/**
 * The Class ImmutableCenter.
 */
public final class ImmutableCenter implements Scriptable 
{
	private final CenterInfo proxy;
	private static final String message = "".intern();
	
	/**
	 * Instantiates a new immutable center.
	 *
	 * @param proxy the proxy
	 */
	public ImmutableCenter(final CenterInfo proxy)
	{
		if (proxy == null)
			throw new IllegalArgumentException(message);
		
		this.proxy = proxy;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getID() 
	{
		return this.proxy.getID();
	}
}
