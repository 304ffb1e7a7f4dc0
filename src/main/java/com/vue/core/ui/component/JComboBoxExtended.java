/*
 * Extends JComboBox with an optional fixed width and a FocusBorderStrategy focus line. A fixed
 * width replaces only the preferred width; the height still comes from the superclass. The
 * strategy is made per instance and is swapped or given a policy through FocusBorderStrategy's
 * static helpers, which accept a null strategy.
 */
package com.vue.core.ui.component;

import java.awt.Dimension;
import javax.swing.JComboBox;

/**
 * A {@link JComboBox} that shows a focus border by a {@link FocusBorderStrategy}.
 */
public class JComboBoxExtended extends JComboBox implements FocusBorderedComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Any negative value means no fixed width, and getPreferredSize then returns the superclass
     * size unchanged.
     */
    private int fixedWidth = -1;

    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    public JComboBoxExtended() {
        super();
    }

    /** Fixes the width of the combo box, whatever its items. */
    public void setFixedWidth(int width) {
        fixedWidth = width;
        // revalidate makes the enclosing layout ask for the new preferred size.
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return fixedWidth < 0 ? size : new Dimension(fixedWidth, size.height);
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
