package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EntryMatcher;
import vue.exam.driver.control.providers.EvaluationContext;

/**
 * Gives the pass or the fail label by comparing a variable of its scope to a threshold.
 */
class PassFailEvaluator implements EvaluationFunction {

	private final String name;
	private final EntryMatcher variableScope;
	private final ThresholdOutcome outcome;

	PassFailEvaluator(String name, EntryMatcher variableScope, String variableName, Double threshold,
			VariableType variableType, String passLabel, String failLabel) {
		this.name = name;
		this.variableScope = variableScope;
		// The comparison and both labels are held by ThresholdOutcome, which is handed this
		// evaluator.
		this.outcome = new ThresholdOutcome(this, variableName, threshold, variableType, passLabel, failLabel);
	}

	/** @return the scope the compared variable is read from */
	EntryMatcher getVariableScope() {
		return variableScope;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		// The context passed in is not consulted; the outcome reads the compared variable itself.
		return new StringVariable(name, outcome.evaluate());
	}
}
