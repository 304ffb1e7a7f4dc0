/*
 * Extends JLabel with underline and text anti-aliasing switches, a focus-line color and a
 * FocusBorderStrategy. The strategy is made per instance and registers as the label's focus
 * listener. Replacing it uninstalls the old one first. Color and policy calls are passed on only
 * while a strategy is set, and a null color is ignored by the strategy.
 */
package com.vue.core.ui.component;

import java.awt.RenderingHints;
import java.awt.Color;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * A {@link JLabel} that shows a focus border by a {@link FocusBorderStrategy}.
 */
public class JLabelExtended extends JLabel implements FocusBorderedComponent {

    private static final long serialVersionUID = 1L;

    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    public JLabelExtended() {
        super();
    }

    /** Underlines the text, or not. */
    public void setUnderlineEnabled(boolean enabled) {
        // Derives a font with the UNDERLINE attribute set to UNDERLINE_ON, or to -1, which means
        // no underline; the font's other attributes are kept.
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
                enabled ? TextAttribute.UNDERLINE_ON : Integer.valueOf(-1))));
    }

    /** Sets the color of the focus border. */
    public void setFocusIndicatorColor(Color color) {
        // The strategy can be null after setFocusBorderStrategy(null); the color is then dropped,
        // not kept for a later strategy.
        if (focusBorderStrategy != null) {
            focusBorderStrategy.applyFocusColor(color);
        }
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
