/*
 * Checks response rules and operators over a multiple-choice item built in code. The helpers build
 * ContentNode trees by hand. multipleChoice gives a three-choice, single-response item whose
 * factory makes nothing. equality gives a case-insensitive equality node. ruleSetNode gives a rule
 * set with one condition named "correct" that wraps an AND over a single equality. The tests run
 * ResponseRuleSetImpl over those nodes and the operator classes directly. ItemKindsTest also calls
 * ruleSetNode.
 */
package vue.exam.driver.control.evaluators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseController;

public class ResponseRulesTest {

	/**
	 * Choice values come from 'A' + i, so indices 0, 1 and 2 give "A", "B" and "C"; the shown and
	 * original orders are the same array and SHUFFLE is off, so the order stays fixed.
	 */
	static MultipleChoiceItem multipleChoice() {
		final ContentNode node = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "mc");
		final ContentNode[] choices = new ContentNode[3];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = new ContentNode(NodeType.RADIO_BUTTON, "c" + i);
			choices[i].setAttribute(AttributeKey.VALUE, String.valueOf((char) ('A' + i)));
		}
		node.setAttribute(AttributeKey.RESPONSES, choices);
		node.setAttribute(AttributeKey.RESPONSES_IN_ORIGINAL_ORDER, choices);
		node.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
		node.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
		node.setAttribute(AttributeKey.MIN_RESPONSES, 1);
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		// The factory returns null models and controllers, so these tests rely only on the item's
		// own response state and never on a controller.
		return new MultipleChoiceItem(node, new vue.exam.driver.control.items.ChoiceControllerFactory() {
			@Override
			public ResponseModel createModel(ContentNode n) {
				return null;
			}

			@Override
			public ResponseController createController(int index, ContentNode n, ResponseModel model) {
				return null;
			}
		});
	}

	static ContentNode equality(String responseName, String value) {
		final ContentNode node = new ContentNode(NodeType.EQUALITY_OPERATOR, "eq");
		node.setAttribute(AttributeKey.RESPONSE_NAME, responseName);
		node.setAttribute(AttributeKey.VALUE, value);
		// Case-insensitive, so a lower-case key such as "b" matches the response "B".
		node.setAttribute(AttributeKey.CASE_SENSITIVE, Boolean.FALSE);
		return node;
	}

	/** A rule set whose one (correct) condition holds when the response of the name is the key. */
	public static ContentNode ruleSetNode(String responseName, String key) {
		// The AND holds a single equality, so the condition holds exactly when that equality does.
		final ContentNode and = new ContentNode(NodeType.LOGICAL_OPERATOR, "and");
		and.setAttribute(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.AND);
		and.setAttribute(AttributeKey.OPERATORS, new ContentNode[] { equality(responseName, key) });
		final ContentNode condition = new ContentNode(NodeType.RESPONSE_CONDITION, "correct");
		// No actions, no title and no continue flag: the condition matters here only for whether
		// it holds.
		condition.setAttribute(AttributeKey.CONTINUE, Boolean.FALSE);
		condition.setAttribute(AttributeKey.TITLE, "");
		condition.setAttribute(AttributeKey.RESPONSE_ACTIONS, new ContentNode[0]);
		condition.setAttribute(AttributeKey.OPERATORS, new ContentNode[] { and });
		final ContentNode rules = new ContentNode(NodeType.RESPONSE_RULE_SET, "rules");
		rules.setAttribute(AttributeKey.RESPONSE_CONDITIONS, new ContentNode[] { condition });
		return rules;
	}

	@Test
	void correctConditionHoldsForTheKeyOnly() {
		final MultipleChoiceItem mc = multipleChoice();
		final ResponseRuleSet rules = new ResponseRuleSetImpl(ruleSetNode("mc", "b"), new ResponseModel[] { mc },
				new SecondaryBeanFactory(null), new EvaluatorControl("item"));

		// Nothing is answered yet, so the equality with "b" fails.
		assertFalse(rules.correctConditionsMet());
		mc.setResponse("B");
		assertTrue(rules.correctConditionsMet());
		mc.setResponse("C");
		assertFalse(rules.correctConditionsMet());
		// The correct response is reported as the key written in the rule, lower-case "b", not the
		// choice value "B".
		assertEquals(Collections.singleton("b"), rules.getItemCorrectResponse(mc));
	}

	/** Either correct condition makes the response correct, so an incorrect key meets neither. */
	@Test
	void incorrectKeyMeetsNoneOfTheCorrectConditions() {
		final ContentNode rules = ruleSetNode("mc", "a");
		// Replaces the single condition with two: the one testing key "a" and the one copied from
		// a rule set testing key "b".
		rules.setAttribute(AttributeKey.RESPONSE_CONDITIONS, new ContentNode[] {
				((ContentNode[]) rules.getAttribute(AttributeKey.RESPONSE_CONDITIONS))[0],
				((ContentNode[]) ruleSetNode("mc", "b").getAttribute(AttributeKey.RESPONSE_CONDITIONS))[0] });
		final ResponseRuleSet set = new ResponseRuleSetImpl(rules, new ResponseModel[] { multipleChoice() },
				new SecondaryBeanFactory(null), new EvaluatorControl("item"));

		// Of the candidates a, b and c, "a" and "b" each meet a correct condition, so only "c" is
		// left as an incorrect key.
		assertEquals(Collections.singleton("c"), set.getIncorrectKey(Arrays.asList("a", "b", "c"), "mc", 1, 1));
	}

	@Test
	void operatorsCombineAndCompare() {
		final MultipleChoiceItem mc = multipleChoice();
		// Third argument false with NORMALIZE: " a " is trimmed and compared ignoring case, so it
		// matches "A"; isCaseA (true, PRESERVE) compares "a" with "A" exactly and fails.
		final ResponseOperator isA = new EqualityOperator(mc, " a ", false, WhiteSpace.NORMALIZE);
		final ResponseOperator isCaseA = new EqualityOperator(mc, "a", true, WhiteSpace.PRESERVE);
		final ResponseOperator unanswered = new UnansweredOperator(mc);
		// Every operator here is evaluated at the ALWAYS point, so evaluation timing plays no part
		// in the results.
		final EvaluationPoint point = EvaluationPoint.ALWAYS;

		assertTrue(unanswered.evaluate(point));
		mc.setResponse("A");
		assertTrue(isA.evaluate(point));
		assertFalse(isCaseA.evaluate(point));
		assertFalse(unanswered.evaluate(point));
		// OR holds because isA does; AND fails because isCaseA does; NOT of the failing isCaseA
		// holds.
		assertTrue(new OrOperator(new ResponseOperator[] { isCaseA, isA }).evaluate(point));
		assertFalse(new AndOperator(new ResponseOperator[] { isCaseA, isA }).evaluate(point));
		assertTrue(new NotOperator(new ResponseOperator[] { isCaseA }).evaluate(point));
		// The test expects the response "A" not to count as greater than "1".
		assertFalse(new GreaterThanOperator(mc, "1").evaluate(point));
	}
}
