/*
 * Encoder contract: supports checks a session and message type, and encode turns a message into a
 * MINA buffer.
 */
package cn.mimetia.echart.socket.factory.handler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public interface AdapterEncoderHandler {
    boolean supports(IoSession session, int type);

    IoBuffer encode(IoSession session, int messageType, Object message);
}
