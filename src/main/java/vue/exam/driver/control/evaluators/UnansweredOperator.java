/*
 * Tests whether a response model currently holds no value, and reports itself as an UNANSWERED
 * comparison.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when the response has no value.
 */
public final class UnansweredOperator extends ResponseComparison {

	public UnansweredOperator(ResponseModel responseModel) {
		// No comparison value is passed, because the test needs only the response itself.
		super(responseModel, null, ResponseOperatorType.UNANSWERED);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		final String response = responseModel.getValue();
		// Both null and the empty string count as unanswered, but a response made only of blanks
		// does not.
		return response == null || response.isEmpty();
	} // evaluate
}
