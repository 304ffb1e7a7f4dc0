package vue.exam.driver.control.providers.evaluation;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

/**
 * Performs the evaluation of ACT adaptive assessments.
 */
public final class ACTAdaptiveAssessmentEvaluator extends BaseEvaluationEngine {

	public static final String		FIRST_VARIABLE			= decode("");
	public static final String		SECOND_VARIABLE			= decode("");
	public static final String		THIRD_VARIABLE			= decode("");

	/** Message for an empty total conversion map. */
	private static final String		errorMessage			= decode("");

	public ACTAdaptiveAssessmentEvaluator() {

		super();
	}

	/** Reverses the XOR scrambling applied to the string constants. */
	private static String decode(final String scrambled) {

		final char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the evaluation functions of this engine from the evaluation
	 * parameters of the given node.
	 * 
	 * @param theNode
	 *            the node holding the evaluation parameters.
	 */
	@Override
	protected EvaluationFunction[] createFunctions(final ContentNode theNode) {

		final ContentNode evalAttrs = (ContentNode) theNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		final Map<Double, Double> map = new TreeMap<Double, Double>(
				((Map<Double, Double>) evalAttrs.getAttribute(AttributeKey.TOTAL_CONVERSION_MAP)));

		if (map.isEmpty()) {
			throw new IllegalStateException(errorMessage);
		} else {
			return new EvaluationFunction[] { new ThetaMapEvaluator(this, map), new ThetaScoreEvaluator(getSequence()),
					new EngineFinalizer(this) };
		}
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.ACT_ADAPTIVE_ASSESSMENT;
	}
}
