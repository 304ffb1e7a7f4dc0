package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * A rule that makes an item's response controllers active while its condition
 * on the responses holds, and inactive otherwise.
 */
public final class ResponseStateRuleSet {

	private final ResponseOperator operator;
	private final ResponseController[] controllers;

	public ResponseStateRuleSet(ContentNode ruleSetNode, ResponseModel[] models,
			ResponseController[] controllers) {
		if (ruleSetNode == null) {
			throw new IllegalArgumentException("rule set node is null");
		}
		if (controllers == null) {
			throw new IllegalArgumentException("controllers is null");
		}
		final ContentNode[] operatorNodes = (ContentNode[]) ruleSetNode.getAttribute(AttributeKey.OPERATORS);
		operator = operatorNodes == null || operatorNodes.length == 0 ? new TrueOperator()
				: ResponseOperatorFactory.create(operatorNodes[0], models);
		this.controllers = controllers;
	}

	public void evaluate() {
		final boolean active = operator != null && operator.evaluate(EvaluationPoint.getEvaluationPoint());
		for (ResponseController controller : controllers) {
			if (controller != null) {
				controller.setActive(active);
			}
		}
	} // evaluate
}
