/*
 * Cumulative MINA decoder that splits the incoming stream into frames of a 4-byte length, a 4-byte
 * type and a body of that length. Once a whole frame is buffered, it reads the header and offers
 * the type and body to the configured handlers in order. If none returns a result, it tries the
 * built-in string handler. The first non-null result is passed downstream.
 */
package cn.mimetia.echart.socket.factory;

import cn.mimetia.echart.socket.factory.handler.AdapterDecoderHandler;
import cn.mimetia.echart.socket.factory.handler.StringDecoderHandler;

import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class AdapterDecoder extends CumulativeProtocolDecoder {
    private static final int MAX_OBJECT_SIZE = 20 * 1024 * 1024;//最大数据大小20M
    private List<AdapterDecoderHandler> handlers;
    private List<AdapterDecoderHandler> defaultHandlers = Arrays.asList(new StringDecoderHandler());

    public AdapterDecoder() {
    }

    public AdapterDecoder(List<AdapterDecoderHandler> handlers) {
        this.handlers = handlers;
    }

    public List<AdapterDecoderHandler> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<AdapterDecoderHandler> handlers) {
        this.handlers = handlers;
    }

    /**
     * Peeks at the length at the current position without moving it, and throws if the length is
     * below 0 or above the limit. With an 8-byte prefix and a length of 5, the result is true only
     * when at least 13 bytes remain.
     */
    public boolean prefixedDataAvailable(IoBuffer buffer, int prefixLength, int maxDataLength) {
        if (buffer.remaining() < prefixLength) {
            return false;
        }
        int dataLength;
        dataLength = buffer.getInt(buffer.position());

        if (dataLength < 0 || dataLength > maxDataLength) {
            throw new BufferDataException("dataLength: " + dataLength);
        }
        return buffer.remaining() - prefixLength >= dataLength;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        // 8-byte header: data length followed by message type
        if (!prefixedDataAvailable(in, 8, MAX_OBJECT_SIZE)) {
            // Returning false keeps the partial frame buffered until more bytes arrive.
            return false;
        }
        int length = in.getInt();
        int type = in.getInt();
        Object result = null;
        if (handlers != null && !handlers.isEmpty()) {
            for (AdapterDecoderHandler handler : handlers) {
                if ((result = handler.decoder(session, type, in, length)) != null) {
                    break;
                }
            }
        }
        if (result == null) {
            for (AdapterDecoderHandler handler : defaultHandlers) {
                if ((result = handler.decoder(session, type, in, length)) != null) {
                    break;
                }
            }
        }
        if (result != null) {
            out.write(result);
        } else {
            // no handler took the message: skip its body
            byte[] buf = new byte[length];
            in.get(buf);
        }
        // Returning true makes the base class call again while bytes remain, so several frames in
        // one read all get decoded.
        return true;
    }
}
