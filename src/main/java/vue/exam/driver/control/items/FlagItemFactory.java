/*
 * Builds flag item responses and their controllers; each controller shares the response store and
 * the error handler given at construction.
 */
package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controllers.FlagItemController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses of flag items and their controllers.
 */
public final class FlagItemFactory implements ItemControlFactory<ResponseModel> {

	private final ResponseStore persistence;
	private final ErrorHandler errorHandler;

	public FlagItemFactory(ResponseStore persistence, ErrorHandler errorHandler) {
		this.persistence = persistence;
		this.errorHandler = errorHandler;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new FlagItem(node, this);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be a FlagItem, as createModel makes; any other type fails with a
		// ClassCastException.
		return new FlagItemController(index, node, (FlagItem) model, persistence, errorHandler);
	}
}
