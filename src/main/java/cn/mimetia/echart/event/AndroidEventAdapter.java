/*
 * Relays every event it receives as an Android broadcast, sent through the application it holds.
 * initApp must run before execute sends anything. Before that, and after destroyApp, events are
 * dropped but still reported as handled. The action is a fixed prefix plus the event type, and the
 * extras carry either the system-message fields or the event source.
 */
package cn.mimetia.echart.event;

import android.content.Intent;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.event.EventListener;
import cn.mimetia.echart.core.event.EventObject;
import cn.mimetia.echart.core.event.SysMsgEventObject;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

import java.io.Serializable;

/**
 * Android容器事件适配器
 * 
 */
public class AndroidEventAdapter implements EventListener, ApplicationInitAware {

	private static AndroidEventAdapter instance;
	private MyApplication app;

	public static AndroidEventAdapter getInstance() {
		if (instance == null) {
			instance = new AndroidEventAdapter();
		}
		return instance;
	}

	@Override
	public String[] getEventTypes() {
		// Subscribes to every event type, so each event is relayed.
		return EventListener.EVENT_TYPES_ALL;
	}

	@Override
	public boolean execute(EventObject eventObject) {
		if (app == null) {
			return true;
		}
		Intent intent = new Intent();
		// An event type of X gives the action cn.mimetia.echart.action.X.
		intent.setAction("cn.mimetia.echart.action." + eventObject.getEventType());
		if (eventObject instanceof SysMsgEventObject) {
			SysMsgEventObject sysMsgEventObject = (SysMsgEventObject) eventObject;
			intent.putExtra("value", sysMsgEventObject.getMsg());
			intent.putExtra("type", sysMsgEventObject.getType());
			intent.putExtra("state", sysMsgEventObject.getState());
		} else {
			// A source that is neither a String nor Serializable is broadcast without a value
			// extra.
			Object source = eventObject.getSource();
			if (source instanceof String) {
				intent.putExtra("value", (String) source);
			} else if (source instanceof Serializable) {
				intent.putExtra("value", (Serializable) source);
			}
		}
		app.sendBroadcast(intent);
		return true;
	}

	@Override
	public void initApp(MyApplication app) {
		this.app = app;
	}

	@Override
	public void destroyApp() {
		this.app = null;
	}

}
