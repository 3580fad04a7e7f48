/*
 * Turns text messages into SEND_MSG system message events and fires them through the shared event
 * manager that afterLoadBean fetches from the bean factory.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.event.SysMsgEventObject;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;

public class SysMsgHandler implements AfterLoadBeanAware {
    private EventManager eventManager;

    public void sendMsg(String msg) {
        // eventManager is null until afterLoadBean has run, so this overload silently drops
        // messages sent before then.
        if (eventManager == null) {
            return;
        }
        SysMsgEventObject sysMsgEventObject = new SysMsgEventObject("SEND_MSG", msg);
        eventManager.fireEvent(sysMsgEventObject);
    }

    public void sendMsg(String msg, String type) {
        // Type, and state in the next overload, travel on the same SEND_MSG event, so listeners
        // tell the variants apart by those fields.
        SysMsgEventObject sysMsgEventObject = new SysMsgEventObject("SEND_MSG", msg, type);
        eventManager.fireEvent(sysMsgEventObject);
    }

    public void sendMsg(String msg, String type, int state) {
        SysMsgEventObject sysMsgEventObject = new SysMsgEventObject("SEND_MSG", msg, type, state);
        eventManager.fireEvent(sysMsgEventObject);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        this.eventManager = beanFactory.getBean("eventManager", EventManager.class);
    }
}
