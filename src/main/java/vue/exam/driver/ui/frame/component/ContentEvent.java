package vue.exam.driver.ui.frame.component;

import vue.exam.core.content.ContentNode;

/**
 * The content node that customises a frame component.
 */
public final class ContentEvent {

	private final ContentNode node;

	public ContentEvent(ContentNode node) {
		// The node is kept as given.
		this.node = node;
	}

	public ContentNode getNode() {
		return node;
	} // getNode
}
