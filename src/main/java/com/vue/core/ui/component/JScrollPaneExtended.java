/*
 * Extends JScrollPane with a FocusBorderStrategy that draws a focus line around the pane's border
 * while its policy allows. The strategy is made per instance and registers as the pane's focus
 * listener. Replacing it uninstalls the old one first, and a policy is passed on only while a
 * strategy is set.
 */
package com.vue.core.ui.component;

import javax.swing.JScrollPane;

/**
 * A {@link JScrollPane} that shows a focus border by a {@link FocusBorderStrategy}.
 */
public class JScrollPaneExtended extends JScrollPane implements FocusBorderedComponent {

    private static final long serialVersionUID = 1L;

    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    public JScrollPaneExtended(java.awt.Component view) {
        super(view);
    }

    @Override
    public FocusBorderStrategy getFocusBorderStrategy() {
        return focusBorderStrategy;
    }

    @Override
    public void setFocusBorderStrategy(FocusBorderStrategy focusBorderStrategy) {
        this.focusBorderStrategy = FocusBorderStrategy.replace(this.focusBorderStrategy, focusBorderStrategy);
    }

    @Override
    public void setFocusIndicatorPolicy(FocusIndicatorPolicy focusIndicatorPolicy) {
        FocusBorderStrategy.applyPolicy(focusBorderStrategy, focusIndicatorPolicy);
    }

}
