/*
 * Compares the value numerically with each response through the shared anyResponseCompares helper,
 * asking for sign 1.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when a numeric response is greater than the value.
 */
public final class GreaterThanOperator extends ResponseComparison {

	public GreaterThanOperator(ResponseModel responseModel, String value) {
		super(responseModel, value, ResponseOperatorType.GT);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		// Sign 1 means response minus value is positive, so a response 7 against the value "5"
		// gives true.
		return anyResponseCompares(1);
	} // evaluate
}
