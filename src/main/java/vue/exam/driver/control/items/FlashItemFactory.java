/*
 * Builds Flash item responses, each sized by its node's width and height and started from the
 * node's initial response, together with the controllers that drive them. If either dimension is
 * missing, creation stops with an error that names the node.
 */
package vue.exam.driver.control.items;

import java.awt.Dimension;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ui.controllers.ChangeNotifier;
import vue.exam.driver.ui.controllers.FlashResponseController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * Makes the responses of Flash items, shown at the size their nodes give and starting from their initial
 * response, and their controllers.
 */
public final class FlashItemFactory implements ItemControlFactory<ResponseModel> {

	private final ResponseStore persistence;
	private final ChangeNotifier notifier;

	public FlashItemFactory(ResponseStore persistence, ChangeNotifier notifier) {
		this.persistence = persistence;
		this.notifier = notifier;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		final Integer width = (Integer) node.getAttribute(AttributeKey.WIDTH);
		final Integer height = (Integer) node.getAttribute(AttributeKey.HEIGHT);
		// Both values must be present; otherwise unboxing a null into the Dimension would fail
		// with a less informative NullPointerException.
		if (width == null || height == null) {
			throw new IllegalStateException("no " + AttributeKey.WIDTH + " or " + AttributeKey.HEIGHT + " in "
					+ node.getName());
		}
		return new ExternalItem(node, this, new Dimension(width, height),
				(String) node.getAttribute(AttributeKey.INITIAL_RESPONSE));
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must implement FlashResponseModel; any other type fails here with a
		// ClassCastException.
		return new FlashResponseController(index, node, (FlashResponseModel) model, persistence, notifier);
	}
}
