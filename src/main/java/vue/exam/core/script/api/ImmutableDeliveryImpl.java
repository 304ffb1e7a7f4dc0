/*
 * Read-only delivery view for scripts, backed by a ControlFlags instance that each getter reads on
 * demand. Plain getters pass values through unchanged. The two String overloads format the break
 * time and delivery date with a caller-supplied SimpleDateFormat pattern.
 */
package vue.exam.core.script.api;

import com.vue.util.Date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import vue.exam.driver.info.ControlFlags;

/**
 * The Final Class ImmutableDeliveryImpl.
 */
public final class ImmutableDeliveryImpl 
	implements ImmutableDelivery
{
	private final ControlFlags proxy;
	private static final String[] messages;

	static 
	{
		messages = new String[2];
		messages[0] = "".intern();
		messages[1] = "".intern();
	}
	
	/**
	 * Package-private, so only code in this package can create the view. A null proxy is rejected
	 * here so the getters never need to check for it.
	 */
	ImmutableDeliveryImpl(final ControlFlags proxy)
	{
		if (proxy == null)
			throw new IllegalArgumentException(messages[0]);
		
		this.proxy = proxy;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getAttempts()
	 */
	@Override
	public int getAttempts() 
	{
		return this.proxy.getAttempts();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getClientRegistrationID()
	 */
	@Override
	public String getClientRegistrationID() 
	{
		return proxy.getClientRegistrationID();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getPooledBreakTimeRemaining()
	 */
	@Override
	public long getPooledBreakTimeRemaining() 
	{
		return this.proxy.getPooledBreakTimeRemaining();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getPooledBreakTimeRemaining(java.lang.String)
	 */
	@Override
	public String getPooledBreakTimeRemaining(final String dateFormat) 
	{
		final DateFormat formatter = new SimpleDateFormat(dateFormat);
		// Only the pooled break time is formatted in the zone named by messages[1]; the
		// delivery-date overload keeps the JVM default zone.
		formatter.setTimeZone(TimeZone.getTimeZone(messages[1]));
		
		// The stored value is multiplied by 1000 because DateFormat treats a Number as
		// milliseconds. For example, 90 becomes 90000, which the pattern "mm:ss" renders as 01:30
		// in a zone with no offset.
		return formatter.format(Long.valueOf(this.proxy.getPooledBreakTimeRemaining() * 1000L));
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getDeliveryDate()
	 */
	@Override
	public Date getDeliveryDate() 
	{
		// Builds a new Date from the millisecond value, so every call returns a separate object. A
		// null delivery date throws NullPointerException here.
		return new Date(this.proxy.getDeliveryDate().getTime());
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getDeliveryDate(java.lang.String)
	 */
	@Override
	public String getDeliveryDate(final String dateFormat)
	{
		// Converts to java.util.Date because SimpleDateFormat.format needs that type. A new
		// formatter is created on every call because SimpleDateFormat keeps mutable state.
		final java.util.Date utilDate = new java.util.Date(this.getDeliveryDate().getTime());
		final DateFormat formatter = new SimpleDateFormat(dateFormat);
		
		return formatter.format(utilDate);
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getRegistrationID()
	 */
	@Override
	public String getRegistrationID() 
	{
		return proxy.getRegistrationID();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableDelivery#getValidationCode()
	 */
	@Override
	public String getValidationCode() 
	{
		return proxy.getValidationCode();
	}
}
