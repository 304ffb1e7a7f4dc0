package vue.exam.core.script;

/**
 * Compiles Groovy sources of the exam and makes instances of their classes.
 */
public interface IGroovyInterpreter {
}
