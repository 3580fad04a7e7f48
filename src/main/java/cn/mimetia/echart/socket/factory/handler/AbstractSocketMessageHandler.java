/*
 * Empty base type for socket message handlers; each subclass supplies messageReceived itself.
 */
package cn.mimetia.echart.socket.factory.handler;

public abstract class AbstractSocketMessageHandler implements SocketMessageHandler {
}
