/*
 * Records a timed response on a video component when the mouse is pressed. As an AWT event
 * listener it receives dispatched events, keeps mouse presses whose source is not inside a Dialog
 * and routes them to mousePressed; it can also be attached directly as a mouse listener. Each
 * accepted press adds the player's current frame and the wall-clock time to the response, fires an
 * InputEvent and refreshes the response panel when there is one. Any Throwable goes to the
 * component's driver.
 */
package vue.exam.driver.ui.components;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

final class VideoResponseClickListener extends MouseAdapter implements AWTEventListener {

    final VideoResponseComponent component;

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseEvent && MouseEvent.MOUSE_PRESSED == event.getID() && !(isInDialog((Component) event.getSource()))) {
            mousePressed((MouseEvent) event);
        }
    }

    /**
     * Walks up the parent chain: reaching a JFrame answers false and reaching a Dialog answers
     * true.
     */
    private boolean isInDialog(Component parent) {

        if (parent instanceof JFrame) {
            return false;
        }

        if (parent instanceof Dialog) {
            return true;
        }

        return isInDialog(parent.getParent());

    }

    private VideoResponseClickListener(VideoResponseComponent component) {
        this.component = component;
    }

    VideoResponseClickListener(VideoResponseComponent component, PrivateAccessTag tag) {
        this(component);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        try {
            // A left or right button press counts; a press of only the middle button is ignored.
            boolean mouseClick = (e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK ||
                    (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK;

            // Presses are recorded only while the component is both enabled and ready.
            if (component.enabled && component.ready && mouseClick) {

                component.response.addResponse(
                        component.mediaPlayer.getCurrentFrame(),
                        System.currentTimeMillis());

                component.fireEvent(new InputEvent(this, new VideoResponseInput(component.response)));

                if (component.responsePanel != null) {
                    component.responsePanel.showResponses(component.response);
                }
            }

        } catch (Throwable throwable) {
            component.driver.handleError(throwable);
        }
    }

}
