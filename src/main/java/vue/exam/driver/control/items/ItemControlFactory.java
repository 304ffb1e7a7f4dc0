package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the response models of an item kind and the controllers that bind them to the view.
 *
 * @param <T> the kind of response model
 */
public interface ItemControlFactory<T extends ResponseModel> extends ResponseModelFactory {

	/**
	 * Makes the controller that binds the model to the node's view, at the given index.
	 */
	ResponseController createController(int index, ContentNode node, T model);
}
