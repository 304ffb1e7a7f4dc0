/*
 * Passes each input event to the registered listeners in the order they were added; fireEvent does
 * the same as notifyListeners.
 */
package vue.exam.driver.ui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * Hands input events to the registered input listeners.
 */
public final class InputEventNotifier {

    /**
     * Copy-on-write, so listeners may be added or removed during a notification; the loop works on
     * the list as it was when the loop began.
     */
    private final List<InputListener> listeners = new CopyOnWriteArrayList<InputListener>();

    public void addListener(final InputListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    } // addListener

    public void removeListener(final InputListener listener) {
        listeners.remove(listener);
    } // removeListener

    public void notifyListeners(final InputEvent event) {
        for (final InputListener listener : listeners) {
            listener.onInputEvent(event);
        }
    } // notifyListeners

    public void fireEvent(final InputEvent event) {
        notifyListeners(event);
    } // fireEvent
}
