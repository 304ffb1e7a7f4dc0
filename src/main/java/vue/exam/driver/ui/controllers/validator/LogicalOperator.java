package vue.exam.driver.ui.controllers.validator;

/**
 * Joins conditions of the response rules.
 */
public interface LogicalOperator {

	/** A condition that evaluates to true or false. */
	interface Evaluator {
		/** @return whether the values the condition rests on are known */
		boolean canEvaluate();

		/**
		 * Meaningful only once canEvaluate() returns true.
		 */
		boolean evaluate();
	}
}
