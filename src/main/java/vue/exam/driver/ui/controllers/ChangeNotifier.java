/*
 * Keeps change listeners and calls each one's onChange, in the order they were added, whenever
 * notifyListeners runs.
 */
package vue.exam.driver.ui.controllers;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChangeNotifier 
{
    private final Collection<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    public void addListener(ChangeListener l) {
        listeners.add(l);
    }
    
    public void notifyListeners() {
        // Iteration runs over a copy-on-write snapshot, so a listener added or removed during
        // notification does not disturb the current pass.
        for (ChangeListener listener : listeners) {
            listener.onChange();
        }
    }

    public void removeListener(ChangeListener changeListener) {
        listeners.remove(changeListener);
    }

}
