package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Decides whether a state event is turned into a break, and turns it.
 */
public interface BreakPolicy
{
	/** @return the description of the policy */
	String describe();

	/** @param event the event @return true if the policy turns the event into a break */
	boolean accepts(Event event);

	/** Turns the policy on. */
	void activate();

	/** Turns the policy off. */
	void deactivate();

	/** @param event an accepted event @return the event the policy turns it into */
	Event handle(Event event);
}
