package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.items.ResponseModel;

/**
 * Base of the operators that combine other operators.
 */
public abstract class LogicalResponseOperator implements ResponseOperator {

	/** Zero while the evaluation runs normally; any other value stops the loops that test it. */
	static int controlFlag;

	protected final ResponseOperator[] operators;

	protected LogicalResponseOperator(ResponseOperator[] operators) {
		// The array must exist, but its elements may be null. It is kept as given, not copied.
		if (operators == null) {
			throw new IllegalArgumentException("operators is null");
		}
		this.operators = operators;
	}

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		final List<String> responses = new ArrayList<String>();
		for (ResponseOperator operator : operators) {
			// Null operands add nothing.
			if (operator != null) {
				responses.addAll(operator.getCorrectResponses(rm));
			}
		}
		return responses;
	} // getCorrectResponses

	@Override
	public boolean isPerformActionsAllowed(boolean result, EvaluationPoint currentEvaluationPoint) {
		// Actions run only when the condition is true.
		return result;
	} // isPerformActionsAllowed

	/** Evaluates one operand; an operand whose response is missing counts as false. */
	static boolean evaluate(ResponseOperator operator, EvaluationPoint point) {
		return operator != null && operator.evaluate(point);
	} // evaluate
}
