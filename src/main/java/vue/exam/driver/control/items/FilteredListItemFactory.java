/*
 * Builds filtered list item responses and their list controllers, which share the response store,
 * dialog factory and UI controller given at construction.
 */
package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controllers.ListController;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.dialog.DialogFactory;

/**
 * Makes the responses of filtered list items and their list controllers.
 */
public final class FilteredListItemFactory implements ListControllerFactory {

	private final ResponseStore persistence;
	private final DialogFactory dialogs;
	private final UiController uiController;

	public FilteredListItemFactory(ResponseStore persistence, DialogFactory dialogs, UiController uiController) {
		this.persistence = persistence;
		this.dialogs = dialogs;
		this.uiController = uiController;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new FilteredListItem(node, this);
	}

	/**
	 * The model parameter is already typed as FilteredListItem, so no cast is needed here; the
	 * caller must supply that type.
	 */
	@Override
	public ResponseController createController(int index, ContentNode node, FilteredListItem model) {
		return new ListController(index, node, model, persistence, dialogs, uiController);
	}
}
