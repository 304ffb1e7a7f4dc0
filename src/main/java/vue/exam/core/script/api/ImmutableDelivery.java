package vue.exam.core.script.api;

import com.vue.util.Date;

/**
 * The Interface ImmutableDelivery.
 */
public interface ImmutableDelivery 
	extends Scriptable 
{
	/**
	 * Gets the delivery attempts.
	 *
	 * @return the attempts
	 */
	int getAttempts();
	
	/**
	 * Gets the client registration id.
	 *
	 * @return the client registration id
	 */
	String getClientRegistrationID();
	
	/**
	 * Gets the pooled break time remaining.
	 *
	 * @return the pooled break time remaining
	 */
	long getPooledBreakTimeRemaining();
	
	/**
	 * Gets the pooled break time remaining.
	 *
	 * @param dateFormat the date format
	 * @return the pooled break time remaining
	 */
	String getPooledBreakTimeRemaining(String dateFormat);
	
	/**
	 * Gets the delivery date.
	 *
	 * @return the delivery date
	 */
	Date getDeliveryDate();
	
	/**
	 * Gets the delivery date.
	 *
	 * @param dateFormat the date format
	 * @return the delivery date
	 */
	String getDeliveryDate(String dateFormat);
	
	/**
	 * Gets the registration id.
	 *
	 * @return the registration id
	 */
	String getRegistrationID();
	
	/**
	 * Gets the validation code.
	 *
	 * @return the validation code
	 */
	String getValidationCode();
}
