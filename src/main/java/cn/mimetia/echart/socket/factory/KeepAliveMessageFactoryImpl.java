/*
 * Defines heartbeats for MINA's keep-alive filter as one-byte buffers: a -1 byte is a request and
 * a -2 byte is a reply. A message counts as a heartbeat only if its length and byte both match.
 * The alive type decides whether this side sends requests, answers them, does both, or does
 * neither.
 */
package cn.mimetia.echart.socket.factory;

import cn.mimetia.echart.socket.key.KeepAliveFilterKey;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
    private static final byte KEEP_ALIVE_REP = -2;
    private static final byte KEEP_ALIVE_REQ = -1;

    /**
     * These buffers are shared across all sessions. Callers get duplicate() copies, which share
     * the byte but keep their own position, so writing a copy never moves these.
     */
    private final static IoBuffer KAMSG_REQ =
            IoBuffer.wrap(new byte[]{KEEP_ALIVE_REQ});
    private final static IoBuffer KAMSG_REP =
            IoBuffer.wrap(new byte[]{KEEP_ALIVE_REP});

    private static final Logger logger =
            LoggerFactory.getLogger(KeepAliveMessageFactoryImpl.class);

    private int aliveType;

    public KeepAliveMessageFactoryImpl(int aliveType) {
        this.aliveType = aliveType;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        if (logger.isDebugEnabled())
            logger.debug("请求心跳包信息: " + message);
        if (!(message instanceof IoBuffer))
            return false;
        IoBuffer buf = (IoBuffer) message;
        // Only a buffer of exactly one byte counts, so a data frame that starts with the same byte
        // is longer and is not mistaken for a heartbeat.
        if (buf.limit() != 1)
            return false;
        boolean ret = (buf.get() == KEEP_ALIVE_REQ);
        // The get() above moved the position forward; rewinding leaves the buffer as it was for
        // later filters.
        buf.rewind();
        return ret;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        if (logger.isDebugEnabled())
            logger.debug("响应心跳包信息: " + message);
        if (!(message instanceof IoBuffer))
            return false;
        IoBuffer buf = (IoBuffer) message;
        if (buf.limit() != 1)
            return false;

        boolean ret = (buf.get() == KEEP_ALIVE_REP);
        buf.rewind();
        return ret;
    }

    @Override
    public Object getRequest(IoSession session) {
        if (logger.isDebugEnabled())
            logger.debug("请求预设信息:" + KAMSG_REQ);
        // Passive and silent-listener sides send no requests; returning null means nothing is
        // written.
        if (KeepAliveFilterKey.ALIVE_TYPE_PASSIVE == this.aliveType || KeepAliveFilterKey.ALIVE_TYPE_SILENT_LISTENER == this.aliveType) {
            return null;
        } else {
            return KAMSG_REQ.duplicate();
        }
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        if (logger.isDebugEnabled())
            logger.debug("响应预设信息:" + KAMSG_REP);
        // Deaf-speaker and silent-listener sides do not answer requests.
        if (KeepAliveFilterKey.ALIVE_TYPE_DEAF_SPEAKER == this.aliveType || KeepAliveFilterKey.ALIVE_TYPE_SILENT_LISTENER == this.aliveType) {
            return null;
        } else {
            return KAMSG_REP.duplicate();
        }
    }
}
