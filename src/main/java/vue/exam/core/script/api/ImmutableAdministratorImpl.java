/*
 * Gives scripts read-only access to an administrator's primary ID, reading it from the wrapped
 * AdministratorInfo on each call rather than keeping its own copy.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import vue.exam.driver.info.AdministratorInfo;

public class ImmutableAdministratorImpl implements ImmutableAdministrator
{
	private final AdministratorInfo proxy;
	
	public ImmutableAdministratorImpl(final AdministratorInfo administratorInfo)
	{
		Validator.notNull(message, administratorInfo);
		this.proxy = administratorInfo;
	}

	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableAdministrator#getPrimaryID()
	 */
	@Override
	public String getPrimaryID() 
	{
		return this.proxy.getPrimaryID();
	}
	private static final String message = "".intern();
}
