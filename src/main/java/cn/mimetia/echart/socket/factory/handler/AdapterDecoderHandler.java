/*
 * Contract for decoding a typed message's remaining bytes from a MINA buffer into an object.
 */
package cn.mimetia.echart.socket.factory.handler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public interface AdapterDecoderHandler {
    Object decoder(IoSession session, int messageType, IoBuffer in, int remaining) throws Exception;
}
