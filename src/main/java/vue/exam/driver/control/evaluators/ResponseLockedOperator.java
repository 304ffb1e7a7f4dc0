/*
 * Operator whose result is the locked state of one response model, read at each evaluation; the
 * evaluation point is ignored. It offers no correct responses, reports itself as RESPONSE_LOCKED
 * with the response's identifier and value, and allows actions exactly when it evaluates true.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Operator which indicates whether a response is or was locked.
 */
public final class ResponseLockedOperator implements ResponseOperator {

	private final ResponseModel responseModel;
	/**
	 * Exception text for a null model, built once through processStringBuilder.
	 */
	private static final String lockedMessage;
	static {
		StringBuilder d = new StringBuilder();
		d.append("");
		processStringBuilder(d);
		lockedMessage = d.toString();
	}

	/**
	 * Rejects a null model up front, so evaluate and getImmutableResponseOperator can use the
	 * field without further checks.
	 */
	public ResponseLockedOperator(ResponseModel responseModel) {
		if (responseModel == null) {
			throw new IllegalArgumentException(lockedMessage);
		}
		this.responseModel = responseModel;
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		return this.responseModel.isLocked();
	}

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		return Collections.emptyList();
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		// Identifier and value are read at call time, so the snapshot reflects the model's current
		// value.
		ImmutableResponseOperatorImpl ro = new ImmutableResponseOperatorImpl(
				ResponseOperatorType.RESPONSE_LOCKED,
				this.responseModel.getIdentifier(), this.responseModel.getValue());
		return ro;
	}

	@Override
	public boolean isPerformActionsAllowed(boolean b,
			EvaluationPoint currentEvaluationPoint) {
		return b;
	}

	/**
	 * In-place XOR of each character with one of five values chosen by index modulo 5; these
	 * values differ from the ones in ResponseCondition.
	 */
	static void processStringBuilder(StringBuilder sb) {
		int len = sb.length();
		for (int i = 0; i < len; i++) {
			char sc = sb.charAt(i);
			int kc = 0x0;
			switch (i % 0x5) {
			default :
				kc = 0x6E;
				break;

			case 0x0 :
				kc = 0x30;
				break;

			case 0x1 :
				kc = 0x2A;
				break;

			case 0x2 :
				kc = 0x4F;
				break;

			case 0x3 :
				kc = 0x3A;
				break;

			}
			sb.setCharAt(i, (char) (sc ^ kc));
		}
	}

}
