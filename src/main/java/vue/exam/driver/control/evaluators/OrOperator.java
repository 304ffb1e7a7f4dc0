/*
 * Logical OR over the operands: evaluate returns true at the first operand that is true, with null
 * operands counting as false. getCorrectResponses returns only the first nonempty list rather than
 * the union the base class collects.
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
 * True when any of its operands is true.
 */
public final class OrOperator extends LogicalResponseOperator {

	public OrOperator(ResponseOperator[] operators) {
		super(operators);
	}

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		for (ResponseOperator operator : operators) {
			if (evaluate(operator, currentEvaluationPoint)) {
				return true;
			}
		}
		// No operand was true, so an empty operand array gives false.
		return false;
	} // evaluate

	/** Any one operand makes the condition true: the responses of the first that names some. */
	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		for (ResponseOperator operator : operators) {
			// Null operands are skipped here too.
			if (operator != null) {
				final List<String> responses = operator.getCorrectResponses(rm);
				if (!responses.isEmpty()) {
					// Example: operands naming [], then ["B"], then ["C"] return ["B"].
					return responses;
				}
			}
		}
		return Collections.emptyList();
	} // getCorrectResponses

	@Override
	public ImmutableResponseOperator getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.OR, operators);
	} // getImmutableResponseOperator
}
