/*
 * Collects the keyboard and mouse events bound to an action in two lists that start empty. There
 * is no add method, so callers fill these lists through the lists the getters return. Each event
 * keeps its modifier list exactly as it was passed in.
 */
package vue.exam.core.resource.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard and mouse events bound to an action.
 */
public class InputEventsResource {

    /** A virtual key pressed with modifiers. */
    public static class KeyboardEvent {
        /**
         * The list is stored by reference, not copied, so later changes the caller makes to it
         * show through getModifiers.
         */
        private final List<String> modifiers;
        private final String virtualKey;

        public KeyboardEvent(List<String> modifiers, String virtualKey) {
            this.modifiers = modifiers;
            this.virtualKey = virtualKey;
        }

        public List<String> getModifiers() {
            return modifiers;
        }

        public String getVirtualKey() {
            return virtualKey;
        }
    }

    /** The mouse buttons. */
    public enum MouseButton {
        LEFT, MIDDLE, RIGHT
    }

    /** A mouse button clicked with modifiers. */
    public static class MouseEvent {
        private final List<String> modifiers;
        private final MouseButton button;

        public MouseEvent(List<String> modifiers, MouseButton button) {
            this.modifiers = modifiers;
            this.button = button;
        }

        public List<String> getModifiers() {
            return modifiers;
        }

        public MouseButton getButton() {
            return button;
        }
    }

    /**
     * The getters return these live lists, never null, so events a caller adds through them become
     * part of this resource.
     */
    private final List<KeyboardEvent> keyboardEvents = new ArrayList<KeyboardEvent>();
    private final List<MouseEvent> mouseEvents = new ArrayList<MouseEvent>();

    public List<KeyboardEvent> getKeyboardEvents() {
        return keyboardEvents;
    }

    public List<MouseEvent> getMouseEvents() {
        return mouseEvents;
    }
}
