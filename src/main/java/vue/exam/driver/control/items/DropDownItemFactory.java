/*
 * Builds drop-down item responses and their combo box controllers, which share the response store
 * and the resources given at construction.
 */
package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.ComboBoxController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses of drop-down items and their combo box controllers.
 */
public final class DropDownItemFactory implements ItemControlFactory<ResponseModel> {

	private final ResponseStore persistence;
	private final ResourceContainer resources;

	public DropDownItemFactory(ResponseStore persistence, ResourceContainer resources) {
		this.persistence = persistence;
		this.resources = resources;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new DropDownItem(node, this);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be a DropDownItem, as createModel produces; any other type fails here
		// with a ClassCastException.
		return new ComboBoxController(index, node, (DropDownItem) model, persistence, resources);
	}
}
