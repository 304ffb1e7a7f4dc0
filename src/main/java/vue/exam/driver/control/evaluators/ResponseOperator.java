/*
 * Contract for a condition: evaluate gives its result at an evaluation point, getCorrectResponses
 * lists keys for one response model, and isPerformActionsAllowed receives that result to decide
 * whether actions run.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

/**
 * The test of a response condition.
 */
public interface ResponseOperator {

	boolean evaluate(EvaluationPoint currentEvaluationPoint);

	List<String> getCorrectResponses(ResponseModel rm);

	ImmutableResponseOperator getImmutableResponseOperator();

	boolean isPerformActionsAllowed(boolean result, EvaluationPoint currentEvaluationPoint);
}
