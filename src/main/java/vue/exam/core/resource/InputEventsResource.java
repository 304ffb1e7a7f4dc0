package vue.exam.core.resource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The keyboard and mouse events bound to an action: modifiers mapped to a virtual key or mouse button.
 */
public class InputEventsResource {
    private final Map<String, String> keyboardEvents = new LinkedHashMap<String, String>();
    private final Map<String, String> mouseEvents = new LinkedHashMap<String, String>();

    public void addKeyboardEvent(String modifiers, String virtualKey) {
        // Keyed by virtual key, so binding a key again replaces its modifiers. The key keeps its
        // first place in the order.
        keyboardEvents.put(virtualKey, modifiers);
    }

    public void addMouseEvent(String modifiers, String button) {
        mouseEvents.put(button, modifiers);
    }

    /** @return the modifiers of each virtual key */
    public Map<String, String> getKeyboardEvents() {
        // Returns the live map, so changes made through it change this resource.
        return keyboardEvents;
    }

    /** @return the modifiers of each mouse button */
    public Map<String, String> getMouseEvents() {
        return mouseEvents;
    }
}
