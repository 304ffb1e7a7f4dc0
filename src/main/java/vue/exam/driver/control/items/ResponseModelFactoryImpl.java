package vue.exam.driver.control.items;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;

/**
 * Makes the response model of a response node through the factory of the node's kind. The
 * factories are keyed by the name of the node type they make models of; a node of a kind that
 * has no factory gets no model.
 */
public final class ResponseModelFactoryImpl implements ResponseModelFactory {

	private final Map<String, ResponseModelFactory> factories;

	public ResponseModelFactoryImpl(Map<String, ResponseModelFactory> factories) {
		this.factories = new HashMap<String, ResponseModelFactory>(factories);
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		ResponseModelFactory factory = factories.get(node.getType().toString());
		return factory == null ? null : factory.createModel(node);
	} // createModel
}
