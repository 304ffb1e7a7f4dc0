package com.vue.core.ui.component;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Shows a line of the focus color around a component's own border while its {@link FocusIndicatorPolicy} says so.
 */
public class FocusBorderStrategy implements FocusListener {

    private final JComponent component;

    /**
     * NEVER until a policy is set, so no focus line shows at first.
     */
    private FocusIndicatorPolicy policy = FocusIndicatorPolicy.NEVER;

    private Color focusColor = Color.BLACK;

    private Border ownBorder;

    private Border focusBorder;

    public FocusBorderStrategy(JComponent component) {
        this.component = component;
        // The strategy listens from construction on; uninstall removes the listener.
        component.addFocusListener(this);
    }

    /** Sets the color of the focus line. */
    public void applyFocusColor(Color color) {
        if (color != null) {
            focusColor = color;
            update();
        }
    }

    public void setPolicy(FocusIndicatorPolicy policy) {
        this.policy = policy;
        update();
    }

    /**
     * Takes a component's current strategy off, for the next one to take its place.
     *
     * @return the next strategy
     */
    static FocusBorderStrategy replace(FocusBorderStrategy current, FocusBorderStrategy next) {
        if (current != null) {
            current.uninstall();
        }
        return next;
    }

    /** Sets the policy of a component's strategy, if it has one. */
    static void applyPolicy(FocusBorderStrategy strategy, FocusIndicatorPolicy policy) {
        if (strategy != null) {
            strategy.setPolicy(policy);
        }
    }

    /** Takes the focus line off the component. */
    public void uninstall() {
        component.removeFocusListener(this);
        // Restores the component's own border if the focus line is showing.
        showFocus(false);
    }

    @Override
    public void focusGained(FocusEvent e) {
        update();
    }

    @Override
    public void focusLost(FocusEvent e) {
        update();
    }

    private void update() {
        // The line is taken off first, so a new color or a changed own border is picked up when it
        // is rebuilt.
        showFocus(false);
        showFocus(policy.isShown(component));
    }

    private void showFocus(boolean show) {
        if (show && focusBorder == null) {
            ownBorder = component.getBorder();
            // The focus line is outside; the component's own border stays inside it.
            focusBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(focusColor, 1), ownBorder);
            component.setBorder(focusBorder);
        } else if (!show && focusBorder != null) {
            // If the border was replaced while the line showed, the newer border is kept.
            if (component.getBorder() == focusBorder) {
                component.setBorder(ownBorder);
            }
            focusBorder = null;
            ownBorder = null;
        }
    }

}
