/*
 * Builds a single pass/fail evaluation function from an evaluation content node. It first checks
 * the node's type and its parameter node's type. It then reads the passing condition and the pass
 * and fail strings, and has the bean factory create a condition evaluator, which it configures
 * with that condition. The constructor must have stored the factory before createFunctions runs,
 * because createFunctions uses it.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ConditionEvaluator;

public class ConditionalPassFailEvaluator extends BaseEvaluationEngine {
	public static final String label;
	static {
		label = decode("");
		String as[] = new String[5];
		as[0] = decode("");
		as[1] = decode("");
		as[2] = decode("");
		as[3] = decode("");
		as[4] = decode("");
		strings = as;
	}
	private static final String[] strings;

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int b0;
			switch (i % 5) {
			case 0:
				b0 = 40;
				break;
			case 1:
				b0 = 14;
				break;
			case 2:
				b0 = 53;
				break;
			case 3:
				b0 = 110;
				break;
			default:
				b0 = 30;
				break;
			}
			ac[i] = (char) (ac[i] ^ b0);
		}
		return (new String(ac)).intern();
	}

	public ConditionalPassFailEvaluator(SecondaryBeanFactory beanfactory) {
		// The factory must be non-null; it is kept and used by createFunctions on every call.
		Validator.notNull(strings[4], beanfactory);
		beanFactory = beanfactory;
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR;
	}

	@Override
	protected EvaluationFunction[] createFunctions(ContentNode contentnode) {
		// Both type checks run before any parameter is read. The outer node must be an EVALUATION
		// node, and its parameters child must be a conditional pass/fail grade evaluation node.
		Validator.isEqual(strings[2], NodeType.EVALUATION, contentnode.getType());
		ContentNode contentnode1 = (ContentNode) contentnode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		Validator.isEqual(strings[0], NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION, contentnode1.getType());
		String s = strings[3];
		ContentNode contentnode2 = (ContentNode) contentnode1.getAttribute(AttributeKey.PASSING_CONDITION);
		Validator.notNull(s, contentnode2);
		String s1 = (String) contentnode1.getAttribute(AttributeKey.PASS_VALUE);
		String s2 = (String) contentnode1.getAttribute(AttributeKey.FAIL_VALUE);
		// The evaluator is created and configured inside createFunctions, so configuration happens
		// once per createFunctions call.
		ConditionEvaluator conditionevaluator = (ConditionEvaluator) beanFactory.create(strings[1]);
		conditionevaluator.configure(contentnode2);
		// The fail value s2 is passed before the pass value s1. Neither value is checked, so
		// either may be null here.
		return (new EvaluationFunction[] { new PassFailOutcome(this, conditionevaluator, s2, s1, null) });
	}

	private SecondaryBeanFactory beanFactory;
}
