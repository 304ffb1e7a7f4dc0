/*
 * Supplies the operator of a condition with no test. evaluate answers true for every evaluation
 * point, the operator lists no correct responses, and it describes itself as a TRUE operator when
 * an immutable form is asked for.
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
 * The operator of a condition without a test: always true.
 */
public final class TrueOperator implements ResponseOperator {

	@Override
	public boolean evaluate(EvaluationPoint currentEvaluationPoint) {
		return true;
	} // evaluate

	@Override
	public List<String> getCorrectResponses(ResponseModel rm) {
		return Collections.emptyList();
	} // getCorrectResponses

	@Override
	public ImmutableResponseOperator getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.TRUE);
	} // getImmutableResponseOperator

	@Override
	public boolean isPerformActionsAllowed(boolean result, EvaluationPoint currentEvaluationPoint) {
		// Passes the evaluation result through unchanged; since evaluate is always true, actions
		// run whenever the caller passes that result.
		return result;
	} // isPerformActionsAllowed
}
