package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.items.ResponseModel;

/**
 * An item is complete when each of its active responses reports itself complete. A response
 * that the item's rules have made inactive is not asked of the candidate and so does not keep
 * the item incomplete.
 */
public final class DefaultItemCompletenessStrategy implements ItemCompletenessStrategy {

	@Override
	public boolean isComplete(ResponseModel[] models) {
		for (ResponseModel model : models) {
			// Inactive responses are skipped whatever their own state.
			if (model.isActive() && !model.isComplete()) {
				return false;
			}
		}
		// An empty array, or one of only inactive responses, counts as complete.
		return true;
	} // isComplete
}
