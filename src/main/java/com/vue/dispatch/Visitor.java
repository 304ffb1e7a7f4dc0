package com.vue.dispatch;

/**
 * Visits the nodes of a walk; the same contract as {@link vue.exam.core.dispatch.Visitor}, so that a visitor
 * of either name goes to the same dispatchers.
 */
public interface Visitor<T> extends vue.exam.core.dispatch.Visitor<T> {
}
