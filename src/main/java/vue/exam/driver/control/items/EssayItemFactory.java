/*
 * Builds essay item responses and their controllers. createModel reads the toolbar kind from the
 * node's essay-toolbar attribute and gives the new essay the bean factory and the answer scorer.
 * createController passes the essay's own validator to the controller, along with the store,
 * notifier, resources and dialogs held here.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.ChangeNotifier;
import vue.exam.driver.ui.controllers.EssayItemController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;
import vue.exam.driver.ui.dialog.DialogFactory;

/**
 * Makes the responses of essay items, with the toolbar and validator their nodes name, and their controllers.
 */
public final class EssayItemFactory implements ChoiceControllerFactory {

	private final ResponseStore persistence;
	private final ChangeNotifier notifier;
	private final ResourceContainer resources;
	private final DialogFactory dialogs;
	private final SecondaryBeanFactory beanFactory;
	private final AnswerScorer scorer;

	public EssayItemFactory(ResponseStore persistence, ChangeNotifier notifier, ResourceContainer resources,
			DialogFactory dialogs, SecondaryBeanFactory beanFactory, AnswerScorer scorer) {
		this.persistence = persistence;
		this.notifier = notifier;
		this.resources = resources;
		this.dialogs = dialogs;
		this.beanFactory = beanFactory;
		this.scorer = scorer;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		// The toolbar attribute is cast to String, so an attribute of any other type fails here;
		// EssayToolbarType.fromString decides how a missing name is read.
		return new EssayItem(node, EssayToolbarType.fromString((String) node.getAttribute(AttributeKey.ESSAY_TOOLBAR)),
				this, beanFactory, scorer);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be an EssayItem, normally the one createModel made; its validator field
		// is read directly.
		final EssayItem essay = (EssayItem) model;
		return new EssayItemController(index, node, essay, persistence, notifier, resources, essay.validator, dialogs);
	}
}
