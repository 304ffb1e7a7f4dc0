package vue.exam.core.script;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Compiles Groovy sources of the exam and makes instances of their classes.
 */
public interface IGroovyInterpreter {

    Object parseClass(String source) throws CompilationFailedException, IllegalAccessException,
            InstantiationException;

    void release();
}
