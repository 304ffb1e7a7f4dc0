package com.vue.core.project;

/**
 * A fault found in a project: its message, and whether it is an error (which keeps the project from
 * being saved or run) rather than a warning.
 */
public interface ProjectFault {

    boolean isError();

    String getMessage();
}
