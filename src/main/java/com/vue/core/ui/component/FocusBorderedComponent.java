package com.vue.core.ui.component;

/**
 * A component that shows a focus border by a {@link FocusBorderStrategy}.
 */
public interface FocusBorderedComponent {

    FocusBorderStrategy getFocusBorderStrategy();

    /**
     * The current strategy is uninstalled first. Null leaves the component with none.
     */
    void setFocusBorderStrategy(FocusBorderStrategy focusBorderStrategy);

    void setFocusIndicatorPolicy(FocusIndicatorPolicy focusIndicatorPolicy);

}
