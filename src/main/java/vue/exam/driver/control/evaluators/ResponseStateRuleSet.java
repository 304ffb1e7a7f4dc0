package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * A rule that makes the response controllers it governs active while its condition on the responses holds, and
 * inactive otherwise. It governs the item's responses that its condition does not read.
 */
public final class ResponseStateRuleSet {

	private final ResponseOperator operator;
	private final List<ResponseController> controllers = new ArrayList<ResponseController>();

	/** @param controllers the controllers of the models, at the same indexes */
	public ResponseStateRuleSet(ContentNode ruleSetNode, ResponseModel[] models,
			ResponseController[] controllers) {
		if (ruleSetNode == null) {
			throw new IllegalArgumentException("rule set node is null");
		}
		if (controllers == null) {
			throw new IllegalArgumentException("controllers is null");
		}
		final ContentNode[] operatorNodes = (ContentNode[]) ruleSetNode.getAttribute(AttributeKey.OPERATORS);
		// Only the first operator node is used. A missing or empty list means no condition.
		final ContentNode condition = operatorNodes == null || operatorNodes.length == 0 ? null : operatorNodes[0];
		operator = condition == null ? new TrueOperator() : ResponseOperatorFactory.create(condition, models);
		for (int i = 0; i < controllers.length; i++) {
			// Models and controllers match by index, so models must be at least as long as
			// controllers. Null controllers are skipped. Excluding the controllers the condition
			// reads keeps them from being switched by their own rule.
			if (controllers[i] != null && !reads(condition, models[i].getIdentifier())) {
				this.controllers.add(controllers[i]);
			}
		}
	}

	/** @return whether the operator, or one of the operators it combines, compares the response */
	private static boolean reads(ContentNode operatorNode, String identifier) {
		if (operatorNode == null) {
			return false;
		}
		// Names match ignoring case; a node without a response name never matches.
		if (identifier.equalsIgnoreCase((String) operatorNode.getAttribute(AttributeKey.RESPONSE_NAME))) {
			return true;
		}
		// Recurses through combined operators to any depth.
		final ContentNode[] operands = (ContentNode[]) operatorNode.getAttribute(AttributeKey.OPERATORS);
		if (operands != null) {
			for (ContentNode operand : operands) {
				if (reads(operand, identifier)) {
					return true;
				}
			}
		}
		return false;
	} // reads

	public void evaluate() {
		// The condition is evaluated once per call at the current evaluation point, and every
		// governed controller gets the same state.
		final boolean active = operator != null && operator.evaluate(EvaluationPoint.getEvaluationPoint());
		for (ResponseController controller : controllers) {
			controller.setActive(active);
		}
	} // evaluate
}
