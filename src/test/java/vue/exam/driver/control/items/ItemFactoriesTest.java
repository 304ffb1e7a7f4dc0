package vue.exam.driver.control.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

class ItemFactoriesTest {

	/**
	 * The video item's factory makes the item of a video response node; the responses that its controller hands
	 * on take the label of the response window of their frame.
	 */
	@Test
	void videoFactoryMakesAVideoItemWhoseResponsesTakeTheLabelOfTheirWindow() {
		final ContentNode window = new ContentNode(NodeType.ROW, "early");
		window.setAttribute(AttributeKey.START_FRAME, 10);
		window.setAttribute(AttributeKey.END_FRAME, 20);
		window.setAttribute(AttributeKey.LABEL, "early");
		window.setAttribute(AttributeKey.VALUE, "1");
		final ContentNode node = new ContentNode(NodeType.VIDEO_RESPONSE_COMPONENT, "video");
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] { window });
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);

		final ResponseModel model = new ItemControllerFactory(null, null, null, null, null, null, null, null, null)
				.createModel(node);

		final VideoResponseItem video = assertInstanceOf(VideoResponseItem.class, model);
		video.addResponse(15, 1000L);
		video.addResponse(40, 2000L);
		assertEquals("early", video.getResponses2().get(0).getLabel());
		assertNull(video.getResponses2().get(1).getLabel());
		assertEquals("15;40", video.getValue());
	}
}
