package vue.exam.driver.control.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.controllers.ResponseController;

class ItemKindsTest {

	/** The items of these tests make no controllers. */
	static final class NoControllers implements ChoiceControllerFactory {
		@Override
		public ResponseModel createModel(ContentNode node) {
			return null;
		}

		@Override
		public ResponseController createController(int index, ContentNode node, ResponseModel model) {
			return null;
		}
	}

	static ContentNode choice(NodeType type, String value) {
		final ContentNode node = new ContentNode(type, value);
		node.setAttribute(AttributeKey.VALUE, value);
		node.setAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT, value);
		return node;
	}

	static MultipleChoiceItem multipleChoice(int minResponses) {
		final ContentNode node = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "mc");
		final ContentNode[] choices = { choice(NodeType.RADIO_BUTTON, "A"), choice(NodeType.RADIO_BUTTON, "B"),
				choice(NodeType.RADIO_BUTTON, "C") };
		node.setAttribute(AttributeKey.RESPONSES, choices);
		node.setAttribute(AttributeKey.RESPONSES_IN_ORIGINAL_ORDER, choices);
		node.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
		node.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
		node.setAttribute(AttributeKey.MIN_RESPONSES, minResponses);
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		return new MultipleChoiceItem(node, new NoControllers());
	}

	@Test
	void multipleChoiceIsCompleteOnceAChoiceIsMade() {
		final MultipleChoiceItem item = multipleChoice(1);
		assertEquals(InputState.SKIPPED, item.getInputState());
		assertFalse(item.isComplete());
		assertEquals(ResponseStatus.SKIPPED, item.getResponseStatus());

		item.setResponse("B");
		assertEquals(InputState.COMPLETE, item.getInputState());
		assertTrue(item.isComplete());
		assertEquals("B", item.getValue());
		assertTrue(item.isValidResponse("C"));
		assertFalse(item.isValidResponse("Z"));
	}

	@Test
	void dropDownTakesOneOfItsOptions() {
		final ContentNode node = new ContentNode(NodeType.DROP_DOWN_ITEM, "dd");
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] { choice(NodeType.DROP_DOWN_OPTION, "x"),
				choice(NodeType.DROP_DOWN_OPTION, "y") });
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		final DropDownItem item = new DropDownItem(node, new NoControllers());
		assertFalse(item.isComplete());

		item.setValue("y");
		assertEquals("y", item.getValue());
		assertTrue(item.isComplete());
		assertEquals(2, item.getOptionCount());
	}

	@Test
	void flagIsAnsweredWhenChecked() {
		final ContentNode node = new ContentNode(NodeType.FLAG_ITEM, "flag");
		node.setAttribute(AttributeKey.FLAG_RESPONSE_CHECKED, "on");
		node.setAttribute(AttributeKey.FLAG_RESPONSE_UNCHECKED, "off");
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		final FlagItem item = new FlagItem(node, new NoControllers());

		item.setChecked(true);
		assertEquals("on", item.getValue());
		assertTrue(item.isComplete());
		item.setChecked(false);
		assertEquals("off", item.getValue());
	}
}
