package vue.exam.driver.control.providers;

/**
 * The context in which an engine evaluates one of its variables.
 */
public interface VariableContext
		extends EvaluationContext
{
}
