package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Turns one event into another.
 */
public interface EventProcessor
{
	/** @param event the event @return the event it is turned into */
	Event transform(Event event);
}
