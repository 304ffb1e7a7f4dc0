package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;

/**
 * What an item was made from: the content node of its main component.
 */
public interface ItemDefinition {

	/** @return the content node the item shows */
	ContentNode getContentNode();
}
