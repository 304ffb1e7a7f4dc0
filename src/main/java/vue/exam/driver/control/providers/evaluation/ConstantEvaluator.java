/*
 * Produces one fixed-value outcome function. The evaluation node must declare exactly one outcome
 * variable, and that variable's declared type turns the VALUE parameter string into a variable
 * named variableName. The static block sets outputType to INTEGER, but createFunctions takes the
 * type from the outcome variable node instead.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;

public final class ConstantEvaluator extends BaseEvaluationEngine {
	static {
		variableName = decode("");
		String as[] = new String[3];
		as[0] = decode("");
		as[1] = decode("");
		as[2] = decode("");
		strings = as;
		outputType = VariableType.INTEGER;
	}
	public static final String variableName;
	public static final VariableType outputType;
	private static final String[] strings;

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int byte1;
			switch (j % 5) {
			case 0:
				byte1 = 110;
				break;
			case 1:
				byte1 = 34;
				break;
			case 2:
				byte1 = 77;
				break;
			case 3:
				byte1 = 1;
				break;
			default:
				byte1 = 42;
				break;
			}
			ac[j] = (char) (ac[j] ^ byte1);
		}
		return (new String(ac)).intern();
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.CONSTANT_EVALUATOR;
	}

	@Override
	protected EvaluationFunction[] createFunctions(ContentNode contentnode) {
		Validator.notNull(strings[0], contentnode);
		ContentNode acontentnode[] = (ContentNode[]) (ContentNode[]) contentnode
				.getAttribute(AttributeKey.OUTCOME_VARIABLES);
		Validator.notNull(strings[1], acontentnode);
		// Exactly one outcome variable is required. The type of that single entry alone decides
		// how the constant string is converted, for example an INTEGER type parsing the VALUE
		// text.
		Validator.isEqual(strings[2], 1, acontentnode.length);
		VariableType variabletype = (VariableType) acontentnode[0].getAttribute(AttributeKey.VARIABLE_TYPE);
		ContentNode contentnode1 = (ContentNode) contentnode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		String s = (String) contentnode1.getAttribute(AttributeKey.VALUE);
		// The outcome and its variable both carry the shared variableName rather than the node's
		// declared variable name.
		return (new EvaluationFunction[] { new VariableOutcome(variableName, variabletype.makeVariable(variableName, s)) });
	}
}
