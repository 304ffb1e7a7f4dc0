/*
 * Pairs each multiple-choice response node with a MultipleChoiceItem model and then a
 * MultipleChoiceController bound to it; every controller shares the one response store given at
 * construction.
 */
package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ui.controllers.MultipleChoiceController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses of multiple-choice items and their controllers.
 */
public final class MultipleChoiceItemFactory implements ChoiceControllerFactory {

	private final ResponseStore persistence;

	public MultipleChoiceItemFactory(ResponseStore persistence) {
		this.persistence = persistence;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new MultipleChoiceItem(node, this);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be a MultipleChoiceItem, as createModel makes; any other model fails the
		// cast with a ClassCastException.
		return new MultipleChoiceController(index, node, (MultipleChoiceItem) model, persistence);
	}
}
