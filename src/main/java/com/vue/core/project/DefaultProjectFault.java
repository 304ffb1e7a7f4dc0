package com.vue.core.project;

/**
 * A {@link ProjectFault} that holds its message and error flag.
 */
public class DefaultProjectFault implements ProjectFault {

    private final boolean error;

    private final String message;

    public DefaultProjectFault(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    @Override
    public boolean isError() {
        return error;
    } // isError

    @Override
    public String toString() {
        // The prefix is what tells errors from warnings in the string form the fault is shown by.
        return (error ? "error: " : "warning: ") + message;
    } // toString
}
