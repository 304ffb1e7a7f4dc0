package com.vue.exam.core.module;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;

/**
 * Makes the exam component that a content node describes; the same node gives the same component.
 */
public interface ExamComponentFactory<T> {

    /**
     * @param node the node of the exam component
     * @param dpi the resolution of the screen the component is shown on
     * @param mode the view mode
     */
    T make(ContentNode node, int dpi, ViewMode mode);
}
