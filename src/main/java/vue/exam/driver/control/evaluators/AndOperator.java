/*
 * Logical AND over the operand operators: evaluate stops at the first operand that is false, and a
 * null operand counts as false.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;

/**
 * True when all its operands are true.
 */
public final class AndOperator extends LogicalResponseOperator {

	public AndOperator(ResponseOperator[] operators) {
		super(operators);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		for (ResponseOperator operator : operators) {
			if (!evaluate(operator, currentEvaluationPoint)) {
				return false;
			}
		}
		// Only reached when no operand was false, so an empty operand array gives true.
		return true;
	} // evaluate

	@Override
	public ImmutableResponseOperator getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.AND, operators);
	} // getImmutableResponseOperator
}
