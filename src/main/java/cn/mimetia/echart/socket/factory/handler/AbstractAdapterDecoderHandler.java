/*
 * Base decoder giving subclasses a helper that reads exactly the given number of bytes from a MINA
 * buffer as UTF-8 text.
 */
package cn.mimetia.echart.socket.factory.handler;

import org.apache.mina.core.buffer.IoBuffer;

public abstract class AbstractAdapterDecoderHandler implements AdapterDecoderHandler {
    protected String getString(IoBuffer buffer, int length) throws Exception {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, "UTF-8");
    }
}
