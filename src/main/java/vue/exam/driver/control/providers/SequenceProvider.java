package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;

/**
 * Provides the positions of a sequence: items, reviews and the end of the sequence.
 */
public interface SequenceProvider
{
	/**
	 * Returns the item of the current position.
	 * @return the item id
	 */
	ItemId getItem();

	/**
	 * Returns the review request of the current position.
	 * @return the review request
	 */
	ReviewRequest getReviewRequest();

	/**
	 * Returns the current position without moving.
	 * @return the current position
	 */
	EntryPosition current();

	/**
	 * Moves to the next position.
	 * @return the new position
	 */
	EntryPosition advance();

	/**
	 * Applies the selection state of this sequence to the status.
	 * @param status the entry status
	 * @return the status
	 */
	EntryStatus applyTo(EntryStatus status);
}
