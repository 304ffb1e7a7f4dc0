/*
 * Keeps a list of response listeners and delivers each response to them as a ResponseEvent.
 * fireResponse wraps a non-null response and passes it to dispatch, which calls every registered
 * listener in registration order on the caller's thread. Adding, removing and dispatching all lock
 * this instance, so registration changes from other threads wait until a dispatch in progress
 * finishes.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ResponseDispatcher 
{
    public ResponseDispatcher() {
    }

    /**
     * Removing a listener that was never added, or was already removed, throws instead of being
     * ignored.
     */
    public synchronized void removeListener(ResponseEventListener listener) {
        if(listener==null)
            throw new IllegalArgumentException(strings[2]);
        if(!listeners.contains(listener))
            throw new IllegalArgumentException(strings[1]);
        listeners.remove(listener);
    }

    public synchronized void addListener(ResponseEventListener listener) {
        if(listener==null)
            throw new IllegalArgumentException(strings[2]);
        // A listener equal to one already registered is rejected, so each registered listener
        // receives a given event once.
        if(listeners.contains(listener))
            throw new IllegalArgumentException(strings[4]);
        listeners.add(listener);
    }

    public synchronized void dispatch(ResponseEvent e) {
        if(e==null)
            throw new IllegalArgumentException(strings[0]);
        ResponseEventListener listener;
        // The body fetches the next listener and the update step calls it, so each listener runs
        // right after it is fetched. A listener that throws stops delivery to the rest. A listener
        // that adds or removes listeners from inside onResponseEvent changes the ArrayList while
        // it is being iterated, and the iterator answers with ConcurrentModificationException.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onResponseEvent(e))
            listener = (ResponseEventListener)iterator.next();

    }

    public void fireResponse(Object response) {
        if(response==null)
            throw new IllegalArgumentException(strings[3]);
        else
            dispatch(new ResponseEvent(response));
    }

    /**
     * A plain ArrayList, touched only from inside the synchronized methods.
     */
    private final Collection<ResponseEventListener> listeners = new ArrayList<ResponseEventListener>();
    private static final String strings[];

    static {
        // XOR-decode the stored texts
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
