package com.vue.exam.core.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Compiles and runs Groovy sources on the served Groovy. Scripts run against
 * the variables of the immutable system context.
 */
public class GroovyCompilerImpl {

    /** The variables that scripts see. */
    protected final Binding immutableSystemContext = new Binding();

    /**
     * Runs a script source against the immutable system context.
     * @return the value of the script's last statement
     */
    public Object evaluate(String source) throws CompilationFailedException {
        if (source == null) {
            throw new IllegalArgumentException("source is null");
        }
        // A new shell per call compiles the source every time. Undeclared assignments in a script
        // land in the shared binding, so later scripts see them until release.
        return new GroovyShell(getClass().getClassLoader(), immutableSystemContext).evaluate(source);
    } // evaluate

    /**
     * The key under which a compiled source is cached.
     */
    protected int computeSourceHash(String source) {
        // Distinct sources can share a hash.
        return source.hashCode();
    } // computeSourceHash

    /**
     * Forgets the variables of the context.
     */
    public void release() {
        // Clears the shared binding for every later script.
        immutableSystemContext.getVariables().clear();
    } // release
}
