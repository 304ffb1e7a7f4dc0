/*
 * Builds plugin-component responses in two steps: createModel makes a string-typed
 * PluginResponseItem that gets this factory, the exam component factory and the response handlers,
 * and createController makes a PluginResponseController that shares the store and change notifier.
 * The controller needs the node's input component index, so a node without it fails only when its
 * controller is made, not its model.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.module.ExamComponentFactory;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.module.ComponentModule;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ui.controllers.ChangeNotifier;
import vue.exam.driver.ui.controllers.PluginResponseController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses that plugin components take, each through the exam component its node refers to, and
 * their controllers.
 */
public final class PluginResponseItemFactory implements ItemControlFactory<PluginResponseItem> {

	private final ResponseStore persistence;
	private final ChangeNotifier notifier;
	private final ExamComponentFactory<ComponentModule> componentFactory;
	private final List<ResponseHandler> handlers;

	public PluginResponseItemFactory(ResponseStore persistence, ChangeNotifier notifier,
			ExamComponentFactory<ComponentModule> componentFactory, List<ResponseHandler> handlers) {
		this.persistence = persistence;
		this.notifier = notifier;
		this.componentFactory = componentFactory;
		// Copies the handler list, so adding to or removing from the caller's list afterwards does
		// not reach the models; every model gets this same copy.
		this.handlers = new ArrayList<ResponseHandler>(handlers);
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		return new PluginResponseItem(node, ResponseType.STRING, this, componentFactory, handlers);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, PluginResponseItem model) {
		// The cast assumes the attribute holds an Integer; a value of another type throws
		// ClassCastException.
		final Integer componentIndex = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		// A missing index is a content error, reported with the attribute key and the node's name.
		if (componentIndex == null) {
			throw new IllegalStateException("no " + AttributeKey.INPUT_COMPONENT_INDEX + " in " + node.getName());
		}
		return new PluginResponseController(index, componentIndex, model, persistence, notifier);
	}
}
