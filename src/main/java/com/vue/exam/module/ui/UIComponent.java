package com.vue.exam.module.ui;

import javax.swing.JComponent;

/**
 * An exam component shown on a page.
 */
public interface UIComponent {

    JComponent getComponent();

    boolean isFixedHeight();

    boolean isFixedWidth();

    /** Applies the configuration of the running driver (the title of the view mode at the screen's resolution). */
    void applyRuntimeConfig(String runtimeConfig);

    void release();
}
