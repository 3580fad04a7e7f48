/*
 * Event handler contract: each listener names the event types it wants and returns a boolean from
 * execute.
 */
package cn.mimetia.echart.core.event;

/**
 * 事件监听器
 *
 */
public interface EventListener
{
    String EVENT_TYPE_ALL = "__all__";
    /**
     * A listener that returns this array, or null, is registered for every event type.
     */
    String[] EVENT_TYPES_ALL = new String[] { EventListener.EVENT_TYPE_ALL };

    String[] getEventTypes();

    boolean execute(EventObject event);
}
