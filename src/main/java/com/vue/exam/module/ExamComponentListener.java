package com.vue.exam.module;

/**
 * Hears the state changes of an exam component.
 */
public interface ExamComponentListener {

    /**
     * Called with the state the component has just entered.
     */
    void stateChanged(ComponentState newState);
}
