/*
 * Extends JButton with a text anti-aliasing switch and a FocusBorderStrategy that draws a focus
 * line around the button's border. Each instance makes its own strategy, which registers itself as
 * the button's focus listener. setFocusBorderStrategy uninstalls the old strategy before the new
 * one takes its place, and setFocusIndicatorPolicy passes the policy on, doing nothing while the
 * strategy is null.
 */
package com.vue.core.ui.component;

import java.awt.RenderingHints;
import javax.swing.JButton;

/**
 * A {@link JButton} that shows a focus border by a {@link FocusBorderStrategy}.
 */
public class JButtonExtended extends JButton implements FocusBorderedComponent {

    private static final long serialVersionUID = 1L;

    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    public JButtonExtended() {
        super();
    }

    public JButtonExtended(String text) {
        super(text);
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
