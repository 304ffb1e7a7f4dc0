/*
 * Tests the response rules built by the delivery's bean factories. The first test reads item Q3
 * from the exam store, builds its rule set over one short response, and checks that the validator
 * and the correct-answer rule follow the typed value. The second test swaps in settings for the
 * essay-scoring action's bean definition and points the registry at a local scoring server. It
 * then builds a rule set from nodes and checks the scores that evaluate returns. The static
 * EvaluationPoint and a system property are shared state, so both are set only for the test and
 * put back afterwards.
 */
package vue.exam.driver.control.evaluators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vantage.iws.StandInScoringServer;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.DriverScriptResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.driver.control.items.ItemControlFactory;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;

/** The validators and response actions that the delivery's beans make by their nodes' types. */
class ResponseRuleBeansTest {

	/** A short response of the node, whose factory makes no controllers. */
	private static ShortResponseItem item(ContentNode node, SecondaryBeanFactory beans) {
		// The control factory proxy returns null from every method, so the item is built without
		// models or controllers.
		return new ShortResponseItem(node, (ItemControlFactory<?>) Proxy.newProxyInstance(ItemControlFactory.class.getClassLoader(),
				new Class<?>[] { ItemControlFactory.class }, (proxy, method, args) -> null), beans, new AnswerScorer());
	}

	/**
	 * The attributes come as alternating key and value pairs. An odd count fails at the missing
	 * value with an index error, and a key that is not an AttributeKey fails the cast.
	 */
	private static ContentNode node(NodeType type, Object... attributes) {
		final ContentNode node = new ContentNode(type, type.getLabel());
		for (int i = 0; i < attributes.length; i += 2) {
			node.setAttribute((AttributeKey) attributes[i], attributes[i + 1]);
		}
		return node;
	}

	@Test
	void theExamplesValidatorRefusesADigitAndItsRuleFindsTheKey(@TempDir File folder) throws Exception {
		final GenericApplicationContext registry = DeliveryRegistry.make(folder);
		final SecondaryBeanFactory beans = (SecondaryBeanFactory) registry.getBean("secondaryBeanFactory");
		final ContentNode q3 = ((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName()))
				.readContent(new ContentKey(NodeType.ITEM, "Q3"), true);
		// The first element of Q3's ITEMS attribute is the response that the rule set judges.
		final ContentNode response = ((ContentNode[]) q3.getAttribute(AttributeKey.ITEMS))[0];
		response.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		final ShortResponseItem answer = item(response, beans);
		// The rule set is built from Q3's own rule set node over the one answer, so its conditions
		// refer to that response.
		final ResponseRuleSet rules = new ResponseRuleSetFactory(beans).makeRuleSet(
				(ContentNode) q3.getAttribute(AttributeKey.RESPONSE_RULE_SET), new ResponseModel[] { answer },
				new EvaluatorControl("Q3"));

		// "7" is refused by the validator, so the input stays INCOMPLETE and the correct
		// conditions fail. "Seven" is accepted and meets them.
		answer.setValue("7");
		assertEquals(InputState.INCOMPLETE, answer.getInputState(), "the relational validator refuses the digit");
		assertFalse(rules.correctConditionsMet());
		answer.setValue("Seven");
		assertEquals(InputState.COMPLETE, answer.getInputState());
		assertTrue(rules.correctConditionsMet());
		registry.destroy();
	}

	/**
	 * The essay-scoring action's bean stops on its hidden resource key (IWSResponseAction.java:111-114); behind it, its
	 * definition is given settings that hold the attempts and the timeout, and it scores at the stand-in server that
	 * the delivery's setting names.
	 */
	@Test
	void theEssayScoringActionScoresAtTheServiceTheSettingNames(@TempDir File folder) throws Exception {
		final StandInScoringServer server = new StandInScoringServer(0, 1);
		server.start();
		// The address is read while the registry is built. Clearing the property right after keeps
		// it from reaching other tests.
		System.setProperty("iws.service.address", "http://localhost:" + server.getPort() + "/iws");
		final GenericApplicationContext registry = DeliveryRegistry.make(folder);
		System.clearProperty("iws.service.address");
		try {
			final DefaultListableBeanFactory factory = registry.getDefaultListableBeanFactory();
			// The merged definition is copied, its constructor argument at index 2 is replaced by
			// a settings container, and the copy is registered again under the same name. Beans
			// made from that name after this point use the new settings.
			final RootBeanDefinition action = new RootBeanDefinition(
					(RootBeanDefinition) factory.getMergedBeanDefinition(NodeType.IWS_RESPONSE_ACTION.name()));
			action.getConstructorArgumentValues().addIndexedArgumentValue(2,
					new ResourceProviderAdaptor(new DriverScriptResourceContainer(Collections.singletonMap(".", "1000"))));
			factory.registerBeanDefinition(NodeType.IWS_RESPONSE_ACTION.name(), action);

			final ShortResponseItem essay = item(node(NodeType.SHORT_RESPONSE_ITEM, AttributeKey.RESPONSE_REQUIRED, false),
					(SecondaryBeanFactory) registry.getBean("secondaryBeanFactory"));
			// Sixty copies of "word" start two blocks of 50 words, so the expected score is 2.0.
			essay.setValue(String.join(" ", Collections.nCopies(60, "word")));
			final ContentNode score = node(NodeType.IWS_RESPONSE_ACTION, AttributeKey.RESPONSE_NAME, essay.getName(),
					AttributeKey.VARIABLE_NAME, "essay", AttributeKey.PROMPT_CODE, "P1", AttributeKey.DIMENSIONS,
					new ContentNode[] { node(NodeType.EVALUATION, AttributeKey.VARIABLE_NAME, "style", AttributeKey.INDEX, 0) });
			// The condition has one scoring action and one logical operator, and CONTINUE is set
			// to false.
			final ContentNode condition = node(NodeType.RESPONSE_CONDITION, AttributeKey.CONTINUE, false,
					AttributeKey.RESPONSE_ACTIONS, new ContentNode[] { score },
					AttributeKey.OPERATORS, new ContentNode[] { node(NodeType.LOGICAL_OPERATOR) });
			// The rule set declares double variables named "essay" and "style", which match the
			// action's variable name and its single dimension. That accounts for the two scores
			// expected below.
			final ContentNode rules = node(NodeType.RESPONSE_RULE_SET,
					AttributeKey.RESPONSE_CONDITIONS, new ContentNode[] { condition }, AttributeKey.VARIABLES, new ContentNode[] {
							node(NodeType.EVALUATION, AttributeKey.VARIABLE_NAME, "essay", AttributeKey.VARIABLE_TYPE, VariableType.DOUBLE),
							node(NodeType.EVALUATION, AttributeKey.VARIABLE_NAME, "style", AttributeKey.VARIABLE_TYPE, VariableType.DOUBLE) });

			// EvaluationPoint is static, so it is set to DELIVERY_COMPLETE for this evaluation and
			// put back to ALWAYS in the finally block.
			EvaluationPoint.setEvaluationPoint(EvaluationPoint.DELIVERY_COMPLETE);
			final List<Variable> scores = new ResponseRuleSetFactory((SecondaryBeanFactory) registry.getBean("secondaryBeanFactory"))
					.makeRuleSet(rules, new ResponseModel[] { essay }, new EvaluatorControl("essay")).evaluate();

			assertEquals(2, scores.size());
			assertEquals("2.0", scores.get(0).valueAsString(), "one point for each 50 words begun");
		} finally {
			EvaluationPoint.setEvaluationPoint(EvaluationPoint.ALWAYS);
			server.stop();
			registry.destroy();
		}
	}
}
