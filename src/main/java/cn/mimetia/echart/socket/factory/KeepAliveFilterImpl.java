/*
 * MINA keep-alive filter set to watch for idleness in both directions and to close the session
 * when a heartbeat goes unanswered. The alive type given to the message factory decides which
 * heartbeats are sent and answered.
 */
package cn.mimetia.echart.socket.factory;

import cn.mimetia.echart.socket.key.KeepAliveFilterKey;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveFilterImpl extends KeepAliveFilter {
	private int aliveType;

	public KeepAliveFilterImpl(int aliveType) {
		// After 40 seconds of idleness a request is sent; if no reply comes within 20 more
		// seconds, the session is closed.
		super(new KeepAliveMessageFactoryImpl(aliveType), IdleStatus.BOTH_IDLE, KeepAliveRequestTimeoutHandler.CLOSE,
				40, 20);
		this.aliveType = aliveType;
	}

	public KeepAliveFilterImpl() {
		super(new KeepAliveMessageFactoryImpl(KeepAliveFilterKey.ALIVE_TYPE_ACTIVE), IdleStatus.BOTH_IDLE, KeepAliveRequestTimeoutHandler.CLOSE,
				40, 20);
		this.aliveType = KeepAliveFilterKey.ALIVE_TYPE_ACTIVE;
	}

	public KeepAliveFilterImpl(int requestInterval, int requestTimeout) {
		super(new KeepAliveMessageFactoryImpl(KeepAliveFilterKey.ALIVE_TYPE_ACTIVE), IdleStatus.BOTH_IDLE, KeepAliveRequestTimeoutHandler.CLOSE,
				requestInterval, requestTimeout);
		this.aliveType = KeepAliveFilterKey.ALIVE_TYPE_ACTIVE;
	}

	private KeepAliveRequestTimeoutHandler getKeepAliveRequestTimeoutHandler(int aliveType) {
		// Maps semi-active to ignoring timeouts, deaf-speaker to its own policy, and any other
		// type to closing the session.
		if (KeepAliveFilterKey.ALIVE_TYPE_SEMI_ACTIVE == aliveType) {
			return KeepAliveRequestTimeoutHandler.NOOP;
		} else if (KeepAliveFilterKey.ALIVE_TYPE_DEAF_SPEAKER == aliveType) {
			return KeepAliveRequestTimeoutHandler.DEAF_SPEAKER;
		} else {
			return KeepAliveRequestTimeoutHandler.CLOSE;
		}
	}

}
