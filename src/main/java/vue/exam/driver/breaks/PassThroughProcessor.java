package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Keeps the event as it is.
 */
final class PassThroughProcessor
		implements EventProcessor
{
	/** @param unused not used */
	PassThroughProcessor(Object unused)
	{
	}

	@Override
	public Event transform(Event event)
	{
		// Returns the same instance, unchanged.
		return event;
	}
}
