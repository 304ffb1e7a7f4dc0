package com.vue.exam.module.core.content;

/**
 * Where content sits in the height of its line or cell.
 */
public enum VerticalAlignment {

    /**
     * The content sits against the top edge.
     */
    TOP,

    MIDDLE,

    BOTTOM
}
