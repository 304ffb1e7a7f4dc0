/*
 * Builds legacy COM item responses and their controllers. createModel wraps the node's initial
 * response in a new COM input, gives that input to the new response and records it under the
 * response; createController then looks the input up by the same response, so each controller
 * shares its model's input. Both methods synchronize on the factory, which guards the shared map.
 */
package vue.exam.driver.control.items;

import java.util.Map;
import java.util.WeakHashMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComInputDelegate;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComItemInput;
import vue.exam.driver.ui.controllers.LegacyCOMItemController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses of legacy COM items, each with the input of its COM item, and their controllers, which
 * share that input.
 */
public final class ComItemFactory implements DefaultItemFactory2 {

	private final ResponseStore persistence;
	/**
	 * The keys are weak, so an entry can go once its response is no longer referenced; a model not
	 * made by createModel gives the controller a null input.
	 */
	private final Map<ExternalItem2, ComInputDelegate> inputs = new WeakHashMap<ExternalItem2, ComInputDelegate>();

	public ComItemFactory(ResponseStore persistence) {
		this.persistence = persistence;
	}

	@Override
	public synchronized ResponseModel createModel(ContentNode node) {
		final ComInputDelegate input = new ComItemInput((String) node.getAttribute(AttributeKey.INITIAL_RESPONSE));
		final ExternalItem2 model = new ExternalItem2(node, this, input);
		inputs.put(model, input);
		return model;
	}

	@Override
	public synchronized ResponseController createController(int index, ContentNode node, ExternalItem2 model) {
		return new LegacyCOMItemController(index, node, model, persistence, inputs.get(model));
	}
}
