package vue.exam.driver.control.providers;

/**
 * The scope in which a variable name is resolved.
 */
public interface EvaluationScope
{
}
