package com.vue.interceptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, by native window handle, the input events that may not reach that window (a native control hosted in
 * the delivery window), for the input hook of the platform to hold back.
 */
public final class Interceptor {

	/**
	 * Window handle to the events held back from it; key and mouse events share one set. Only
	 * touched under the class lock of the two methods.
	 */
	private static final Map<Integer, Set<Object>> prohibited = new HashMap<Integer, Set<Object>>();

	private Interceptor() {
	}

	/** Prohibits the key and mouse events to the window, in addition to those prohibited already. */
	public static synchronized void registerProhibitedEvents(Set<?> keyEvents, Set<MouseEventDescriptor> mouseEvents,
			int windowHandle) {
		// A second call for the same window adds to its events rather than replacing them.
		Set<Object> events = prohibited.get(windowHandle);
		if (events == null) {
			events = new HashSet<Object>();
			prohibited.put(windowHandle, events);
		}
		events.addAll(keyEvents);
		events.addAll(mouseEvents);
	}

	/** Lets all events reach the window again. */
	public static synchronized void liftAllEventProhibitions(int windowHandle) {
		// A handle with nothing registered is left as it is.
		prohibited.remove(windowHandle);
	}

}
