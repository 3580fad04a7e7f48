/*
 * Routes events to listeners registered under the event's type string, calling them in
 * registration order until one returns false. Adding the same listener twice registers it twice,
 * and removal drops one occurrence, leaving an empty list in the map.
 */
package com.lorlania.vdchat.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventManager {
	private Map<String, List<Listener>> listenerMap = new HashMap<String, List<Listener>>();

	public void addListener(String eventType, Listener listener) {
		List<Listener> listeners = listenerMap.get(eventType);
		if (listeners == null) {
			listeners = new ArrayList<>();
			listenerMap.put(eventType, listeners);
		}
		listeners.add(listener);
	}

	public void removeListener(String eventType, Listener listener) {
		List<Listener> listeners = listenerMap.get(eventType);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void fireEvent(EventObject event) {
		List<Listener> listeners = listenerMap.get(event.getType());
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		// A listener returning false stops delivery to the remaining listeners
		Iterator<Listener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			Listener listener = iterator.next();
			if (!listener.handle(event)) {
				break;
			}
		}
	}
}
