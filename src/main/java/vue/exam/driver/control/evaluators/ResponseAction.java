package vue.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.driver.control.items.ResponseModel;

/**
 * What a response condition does with the item's variables when it is met.
 */
public interface ResponseAction {

	/**
	 * Receives the action's node, the item's response models, its evaluator control and the
	 * variables.
	 */
	void configure(ContentNode actionNode, ResponseModel[] responseModels,
			EvaluatorControl evaluatorControl, List<Variable> variables);

	/**
	 * Acts on the same kind of variable list that configure receives.
	 */
	void perform(List<Variable> variables);

	ImmutableResponseAction getImmutableResponseAction();

	List<String> getVariableNames();
}
