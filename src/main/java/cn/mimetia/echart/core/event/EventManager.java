/*
 * Sends events to registered listeners and manages registration; firing returns a boolean that
 * reflects whether the listeners let the event through.
 */
package cn.mimetia.echart.core.event;

import java.util.List;

/**
 * 事件管理器
 *
 */
public interface EventManager
{
    boolean fireEvent(EventObject event);

    boolean fireEvent(String eventType, Object source);

    void addListener(EventListener listener);

    void addListeners(List<EventListener> listeners);

    void removeListener(EventListener listener);

    void removeListeners(List<EventListener> listeners);
}
