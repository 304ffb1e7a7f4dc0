package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;

/**
 * Makes the response model of a response node.
 */
public interface ResponseModelFactory {

	/**
	 * May return null; ResponseModelFactoryImpl does for a node kind with no factory.
	 */
	ResponseModel createModel(ContentNode node);
}
