/*
 * Carries an event type string and an optional source object from the code that fires the event to
 * the listeners, which cast the source to the type they expect.
 */
package cn.mimetia.echart.core.event;

import java.io.Serializable;

/**
 * 事件类
 *
 */
public class EventObject implements Serializable {
    private static final long serialVersionUID = 7375036414408085349L;
    private String eventType;

    private Object source;

    public EventObject(String eventType, Object source) {
        this.eventType = eventType;
        this.source = source;
    }

    /**
     * The source stays null here, so listeners receive a null source.
     */
    public EventObject(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getSource() {
        return source;
    }

}
