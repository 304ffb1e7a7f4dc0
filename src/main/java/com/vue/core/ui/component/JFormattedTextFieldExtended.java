/*
 * Extends JFormattedTextField with a text anti-aliasing switch and a FocusBorderStrategy that
 * draws a focus line around the field's border. The strategy is made per instance and registers as
 * the field's focus listener. Replacing it uninstalls the old one first, and a policy is passed on
 * only while a strategy is set.
 */
package com.vue.core.ui.component;

import java.awt.RenderingHints;
import javax.swing.JFormattedTextField;

/**
 * A {@link JFormattedTextField} that shows a focus border by a {@link FocusBorderStrategy}.
 */
public class JFormattedTextFieldExtended extends JFormattedTextField implements FocusBorderedComponent {

    private static final long serialVersionUID = 1L;

    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    public JFormattedTextFieldExtended() {
        super();
    }

    /** Renders the text anti-aliased, or not. */
    public void setAntiAliasingEnabled(boolean enabled) {
        // The hint is kept as a client property; repaint redraws the text with it at once.
        putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING,
                enabled ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        repaint();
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
