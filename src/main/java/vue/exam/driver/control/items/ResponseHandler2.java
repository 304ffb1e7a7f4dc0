package vue.exam.driver.control.items;

import vue.exam.driver.result.ItemResultType;

/**
 * A response scored by the external content that takes it.
 */
public interface ResponseHandler2 extends ResponseModel {

	boolean isAutoScored();

	/**
	 * Kept apart from the default isCorrect, which asks the journal entry.
	 */
	boolean isCorrect2();

	void setResultType(ItemResultType resultType);
}
