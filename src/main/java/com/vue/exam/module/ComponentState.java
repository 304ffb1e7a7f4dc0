package com.vue.exam.module;

/**
 * How far the candidate has answered an exam component.
 */
public enum ComponentState {

    /**
     * The candidate has answered the component.
     */
    COMPLETE,

    INCOMPLETE,

    SKIPPED
}
