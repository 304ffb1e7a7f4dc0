package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when a numeric response is less than the value.
 */
public final class LessThanOperator extends ResponseComparison {

	public LessThanOperator(ResponseModel responseModel, String value) {
		super(responseModel, value, ResponseOperatorType.LT);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		// -1: response 2, value 3 gives true. Equal values give false.
		return anyResponseCompares(-1);
	} // evaluate
}
