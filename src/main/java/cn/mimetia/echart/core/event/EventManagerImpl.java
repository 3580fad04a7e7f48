/*
 * Keeps listeners in a map from event type to list, and sends each fired event to the listeners of
 * its own type first, then to those registered for all types. Registration and removal both use
 * the listener's own type list, so removal finds the same lists the listener was added to. After
 * the bean factory finishes loading, the map is rebuilt from every EventListener bean the factory
 * holds.
 */
package cn.mimetia.echart.core.event;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 事件管理器
 *
 */
public class EventManagerImpl implements EventManager, AfterLoadBeanAware {
    /**
     * A listener registered twice for one type appears twice in that type's list and runs twice
     * per event.
     */
    private Map<String, List<EventListener>> listenerMap = new HashMap();

    public boolean fireEvent(String eventType, Object source) {
        return fireEvent(new EventObject(eventType, source));
    }

    public boolean fireEvent(EventObject event) {
        String eventType = event.getEventType();
        //所有事件
        List<EventListener> allListeners = listenerMap.get(EventListener.EVENT_TYPE_ALL);
        //当前事件
        List<EventListener> listeners = listenerMap.get(eventType);
        //当前事件+所有事件
        List<EventListener> allExecuteListeners = new ArrayList<EventListener>();
        if (!CollectionUtils.isEmpty(listeners)) {
            allExecuteListeners.addAll(listeners);
        }
        if (!CollectionUtils.isEmpty(allListeners)) {
            allExecuteListeners.addAll(allListeners);
        }
        // With no matching listeners the event counts as handled and true is returned. Otherwise
        // the first listener to return false stops the loop and its false is returned: of
        // listeners A, B and C, a false from B means C never runs.
        boolean result = true;
        if (!allExecuteListeners.isEmpty()) {
            for (EventListener eventListener : allExecuteListeners) {
                result = eventListener.execute(event);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    public void addListener(EventListener listener) {
        String[] eventTypes = listener.getEventTypes();
        // A null type list registers the listener under the all-types key, so it receives every
        // event.
        if (eventTypes == null) {
            eventTypes = EventListener.EVENT_TYPES_ALL;
        }
        for (int i = 0; i < eventTypes.length; i++) {
            addListener(eventTypes[i], listener);
        }
    }

    private void addListener(String eventType, EventListener listener) {
        List list = this.listenerMap.get(eventType);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(listener);
        this.listenerMap.put(eventType, list);
    }

    public void addListeners(List<EventListener> listeners) {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (EventListener eventListener : listeners) {
                addListener(eventListener);
            }
        }
    }

    public void removeListener(EventListener listener) {
        String[] eventTypes = listener.getEventTypes();
        if (eventTypes == null) {
            eventTypes = EventListener.EVENT_TYPES_ALL;
        }
        for (String eventType : eventTypes) {
            List<EventListener> list = this.listenerMap.get(eventType);
            if (list != null) {
                // List.remove drops only the first occurrence, so a listener added twice needs two
                // removals.
                list.remove(listener);
            }
        }
    }

    public void removeListeners(List<EventListener> listeners) {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (EventListener eventListener : listeners) {
                removeListener(eventListener);
            }
        }
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        List<EventListener> beans = beanFactory.getBeans(EventListener.class);
        // Because the map is cleared first, listeners added by hand before the load are dropped
        // and only factory beans remain.
        listenerMap.clear();
        addListeners(beans);
    }
}
