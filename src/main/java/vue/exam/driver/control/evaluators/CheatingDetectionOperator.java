package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when the response was flagged as given under suspicion of cheating.
 */
public final class CheatingDetectionOperator extends ResponseComparison {

	public CheatingDetectionOperator(ResponseModel responseModel) {
		// The value "true" feeds only the immutable form.
		super(responseModel, Boolean.TRUE.toString(), ResponseOperatorType.CHEATING_OCCURRED);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		// Neither the value nor the evaluation point is read, only the flag.
		return responseModel.isFlagged();
	} // evaluate
}
