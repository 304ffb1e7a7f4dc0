/*
 * Negated AND: evaluate returns true at the first operand that is false or null, and false only
 * when every operand is true. It names no correct responses.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when its operands are not all true.
 */
public final class NotOperator extends LogicalResponseOperator {

	public NotOperator(ResponseOperator[] operators) {
		super(operators);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		for (ResponseOperator operator : operators) {
			if (!evaluate(operator, currentEvaluationPoint)) {
				return true;
			}
		}
		// An empty operand array reaches this line, so NOT with no operands is false.
		return false;
	} // evaluate

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		// Overrides the inherited collection so the operands' keys are not reported as correct
		// responses.
		return Collections.emptyList();
	} // getCorrectResponses

	@Override
	public ImmutableResponseOperator getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.NOT, operators);
	} // getImmutableResponseOperator
}
