package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.items.ResponseModel;

/**
 * Decides whether the responses of an item make it complete.
 */
public interface ItemCompletenessStrategy {

	/**
	 * Gets all the response models of one item; the strategy alone decides what makes the item
	 * complete.
	 */
	boolean isComplete(ResponseModel[] models);
}
