package com.vue.exam.module.ui;

/**
 * Hears the responses a response component takes.
 */
public interface ResponseComponentListener {

    /**
     * Called with the descriptor of the field whose response changed.
     */
    void responseChanged(ResponseDescriptor response);
}
