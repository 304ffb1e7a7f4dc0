package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Base of the operators that compare one response with a value.
 */
abstract class ResponseComparison implements ResponseOperator {

	protected final ResponseModel responseModel;
	protected final String value;
	private final ResponseOperatorType type;

	ResponseComparison(ResponseModel responseModel, String value, ResponseOperatorType type) {
		// The model is required; the value may be null.
		if (responseModel == null) {
			throw new IllegalArgumentException("response model is null");
		}
		this.responseModel = responseModel;
		this.value = value;
		this.type = type;
	}

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		// A comparison names no single correct response.
		return Collections.emptyList();
	} // getCorrectResponses

	@Override
	public ImmutableResponseOperator getImmutableResponseOperator() {
		// Built from the model's identifier and the raw, untrimmed value.
		return new ImmutableResponseOperatorImpl(type, responseModel.getIdentifier(), value);
	} // getImmutableResponseOperator

	@Override
	public boolean isPerformActionsAllowed(boolean result, EvaluationPoint currentEvaluationPoint) {
		return result;
	} // isPerformActionsAllowed

	/**
	 * Compares the responses numerically with the value.
	 * @return the sign wanted of (response - value): true when any response has it
	 */
	boolean anyResponseCompares(int sign) {
		final BigDecimal target;
		try {
			// A null or non-numeric value makes every comparison false.
			target = new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return false;
		}
		for (Comparable<?> response : responseModel.getComparableResponses()) {
			try {
				// Signum brings the result to -1, 0 or 1. Scale is ignored: "5.0" against " 5 "
				// gives 0, so neither greater nor less. Responses that are not numbers are
				// skipped.
				if (Integer.signum(new BigDecimal(response.toString().trim()).compareTo(target)) == sign) {
					return true;
				}
			} catch (NumberFormatException e) {
				// not a number: does not compare
			}
		}
		return false;
	} // anyResponseCompares
}
