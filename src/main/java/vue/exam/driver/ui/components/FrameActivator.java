/*
 * When run, brings the window that holds the button's Swing component to the front; nothing
 * happens while the component sits in no window.
 */
package vue.exam.driver.ui.components;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Brings the window of a material button to the front.
 */
final class FrameActivator implements Runnable {

    private final MaterialButtonComponent button;

    FrameActivator(final MaterialButtonComponent button) {
        this.button = button;
    }

    @Override
    public void run() {
        final Window window = SwingUtilities.getWindowAncestor(button.getComponent());
        if (window != null) {
            window.toFront();
        }
    }
}
