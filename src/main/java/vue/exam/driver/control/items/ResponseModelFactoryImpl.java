package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;

/**
 * Makes the response model of a response node through the factory of the node's kind: the bean that is named
 * for the name of the node type. The factories are looked up as the models are made, for some of them take
 * the parts whose making makes this one (the sequencer stack). A node of a kind that has no factory gets no model.
 */
public final class ResponseModelFactoryImpl implements ResponseModelFactory {

	private final SecondaryBeanFactory beanFactory;
	private final Map<String, String> factoryNames;

	public ResponseModelFactoryImpl(SecondaryBeanFactory beanFactory, Map<String, String> factoryNames) {
		this.beanFactory = beanFactory;
		// Copied, so later changes to the caller's map are not seen.
		this.factoryNames = new HashMap<String, String>(factoryNames);
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		// Keyed by the node type's toString; a missing key gives null, not an error.
		String name = factoryNames.get(node.getType().toString());
		// The factory bean is looked up on each call rather than once in the constructor.
		return name == null ? null : beanFactory.<ResponseModelFactory>create(name).createModel(node);
	} // createModel
}
