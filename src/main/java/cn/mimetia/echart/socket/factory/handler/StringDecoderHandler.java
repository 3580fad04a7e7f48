/*
 * Decodes messages of type 0 as UTF-8 text and returns null for every other type.
 */
package cn.mimetia.echart.socket.factory.handler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class StringDecoderHandler extends AbstractAdapterDecoderHandler {
    private static final int CMD_TYPE = 0;

    @Override
    public Object decoder(IoSession session, int messageType, IoBuffer in, int remaining) throws Exception {
        if (messageType == CMD_TYPE) {
            return getString(in, remaining);
        }
        // Other types return without reading the buffer, so their bytes stay unconsumed.
        return null;
    }
}
