/*
 * Makes short-response models and their controllers. Each ShortResponseItem gets this factory, the
 * bean factory and the answer scorer; each ShortResponseController gets the response store,
 * resources, dialog factory and the validator the model holds. The model must be made first, since
 * the controller reads its validator from the model it is given.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.ShortResponseController;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;
import vue.exam.driver.ui.dialog.DialogFactory;

/**
 * Makes the responses of short-response items, with the validators their nodes name, and their controllers.
 */
public final class ShortResponseItemFactory implements ItemControlFactory<ResponseModel> {

	private final ResponseStore persistence;
	private final ResourceContainer resources;
	private final DialogFactory dialogs;
	private final SecondaryBeanFactory beanFactory;
	private final AnswerScorer scorer;

	public ShortResponseItemFactory(ResponseStore persistence, ResourceContainer resources, DialogFactory dialogs,
			SecondaryBeanFactory beanFactory, AnswerScorer scorer) {
		this.persistence = persistence;
		this.resources = resources;
		this.dialogs = dialogs;
		this.beanFactory = beanFactory;
		this.scorer = scorer;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new ShortResponseItem(node, this, beanFactory, scorer);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be a ShortResponseItem, as createModel makes; another kind fails the cast
		// with a ClassCastException.
		final ShortResponseItem item = (ShortResponseItem) model;
		// The validator is read from the item rather than built here, so the controller and the
		// model share the same validator object.
		return new ShortResponseController(index, node, item, persistence, resources, item.validator, dialogs);
	}
}
