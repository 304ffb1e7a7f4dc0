/*
 * Changes a component's foreground colour while the mouse pointer is over it. On entry the colour
 * comes from the controller's ROLLOVER_FOREGROUND category, and on exit the controller's general
 * foreground colour is applied. Clicks, presses and releases are ignored. The target is read from
 * each event rather than stored, so one instance can be added to many components at once.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Implementation of a listener that highlights a component's foreground
 * while the mouse is over it.
 */
final class RolloverHighlighter implements MouseListener {

    private final LookAndFeelController controller;

    /**
     * The controller is checked with Validator.notNull before it is kept. Both hover handlers
     * dereference it on every enter and exit event.
     */
    RolloverHighlighter(final LookAndFeelController controller) {
        Validator.notNull(strings, controller);
        this.controller = controller;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        final Component component = e.getComponent();
        component.setForeground(controller.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        final Component component = e.getComponent();
        // The colour is taken fresh from getForegroundColor() instead of one saved on entry. A
        // component that was given some other foreground elsewhere therefore ends up with the
        // controller's colour after the pointer has passed over it.
        component.setForeground(controller.getForegroundColor());
    }

    /** The name string for this class. */
    private static final String strings;

    static {
        final char[] t = "".toCharArray();
        // each character is masked with a cycle of five keys
        for (int k = 0; k < t.length; ++k) {
            final int j;
            switch (k % 5) {
                case 0:
                    j = 0x6;
                    break;
                case 1:
                    j = 0x7c;
                    break;
                case 2:
                    j = 0x7b;
                    break;
                case 3:
                    j = 0x57;
                    break;
                default:
                    j = 0x70;
                    break;
            }
            t[k] ^= j;
        }

        strings = new String(t).intern();
    }
}
