package com.vue.core.project;

/**
 * A fault found in a project, shown by its string form: an error (which keeps the project from being
 * saved or run) or a warning.
 */
public interface ProjectFault {

    boolean isError();
}
