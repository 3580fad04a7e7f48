/*
 * Decodes a message body as UTF-8 JSON into the Java type that each subclass names through
 * getClassType.
 */
package cn.mimetia.echart.socket.factory.handler;

import cn.mimetia.echart.utils.GsonUtils;

import java.lang.reflect.Type;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public abstract class JsonAbstractDecoderHandler extends AbstractAdapterDecoderHandler {
    protected abstract Type getClassType();

    @Override
    public Object decoder(IoSession session, int messageType, IoBuffer in, int remaining) throws Exception {
        // Consumes exactly remaining bytes, so the caller must pass the body length; messageType
        // and session are ignored.
        return GsonUtils.fromJson(getString(in, remaining), getClassType());
    }
}
