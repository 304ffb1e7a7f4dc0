package com.vue.core.ui.component;

/**
 * When a component shows its focus border.
 */
public enum FocusIndicatorPolicy {

    /** The focus border is never shown. */
    NEVER,

    /** The focus border is shown while the component can take and has the keyboard focus. */
    SHOW_WHEN_ACCESSIBLE;

    /** @return true if the focus border of the component is to be shown now */
    boolean isShown(java.awt.Component component) {
        // A component that can't take focus never shows the border.
        return this == SHOW_WHEN_ACCESSIBLE && component.isFocusable() && component.isFocusOwner();
    }

}
