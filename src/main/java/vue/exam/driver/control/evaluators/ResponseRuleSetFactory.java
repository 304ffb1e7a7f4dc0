/*
 * Holds the action factory and passes it to every rule set: makeRuleSet hands the node, models,
 * factory and control to ResponseRuleSetImpl, and makeControl wraps a control name in a new
 * EvaluatorControl.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Makes the response rule sets of the items and their evaluator controls.
 */
public final class ResponseRuleSetFactory {

	private final SecondaryBeanFactory actionFactory;

	public ResponseRuleSetFactory(SecondaryBeanFactory actionFactory) {
		// Rejected up front because every rule set made here receives this factory.
		if (actionFactory == null) {
			throw new IllegalArgumentException("action factory is null");
		}
		this.actionFactory = actionFactory;
	}

	public ResponseRuleSet makeRuleSet(ContentNode ruleSetNode, ResponseModel[] models,
			EvaluatorControl control) {
		return new ResponseRuleSetImpl(ruleSetNode, models, actionFactory, control);
	} // makeRuleSet

	public EvaluatorControl makeControl(String controlName) {
		return new EvaluatorControl(controlName);
	} // makeControl
}
