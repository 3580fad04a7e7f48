/*
 * Callback given a decoded message and the session it arrived on, returning a boolean flag to its
 * caller.
 */
package cn.mimetia.echart.socket.factory.handler;

import cn.mimetia.echart.socket.model.aware.SocketSessionAware;

public interface SocketMessageHandler {
    boolean messageReceived(SocketSessionAware session, Object message);
}
