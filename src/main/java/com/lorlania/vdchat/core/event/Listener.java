/*
 * Event callback; returning false from handle stops further delivery.
 */
package com.lorlania.vdchat.core.event;

/**
 * 事件处理器
 */
public interface Listener {
	boolean handle(EventObject event);
}
