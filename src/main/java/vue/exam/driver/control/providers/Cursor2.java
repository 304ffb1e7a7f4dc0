package vue.exam.driver.control.providers;

import vue.exam.driver.control.providers.ordering.Pick;

/**
 * A cursor over picks handed to an ordering ahead of its own picks (for instance experimental content).
 */
public interface Cursor2
{
	/**
	 * Returns true if this cursor has a pick at the position of the ordering.
	 * @param position the position of the ordering
	 * @return true if a pick is ready
	 */
	boolean hasPick(int position);

	/** @return the current pick */
	Pick getPick();

	/** Moves past the current pick. */
	void advance();

	/** @return the number of picks left */
	int size();
}
