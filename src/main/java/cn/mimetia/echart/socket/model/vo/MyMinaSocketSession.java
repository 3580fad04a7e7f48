/*
 * Adapts a MINA IoSession to the SocketSessionAware contract. Attributes, closing, writing and the
 * remote address pass straight to the wrapped session. Ids get a mina- prefix and are cached per
 * wrapper, the socket type comes from the owning service, and createMessage serialises a Cmd to
 * JSON and wraps it with its type and sender id for writing.
 */
package cn.mimetia.echart.socket.model.vo;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.cmd.CmdJsonModel;
import cn.mimetia.echart.socket.model.aware.MySocketMessage;
import cn.mimetia.echart.socket.model.aware.SocketSessionAware;
import cn.mimetia.echart.utils.GsonUtils;

import java.net.SocketAddress;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.DatagramAcceptor;

public class MyMinaSocketSession implements SocketSessionAware {
    private IoSession session;
    private String id;

    /**
     * Leaves session null; the delegating methods need the other constructor.
     */
    public MyMinaSocketSession() {
    }

    /**
     * Example: MINA session id 42 gives mina-42; static, so it works on a bare IoSession without a
     * wrapper.
     */
    public static String getId(IoSession session) {
        return "mina-" + session.getId();
    }

    public MyMinaSocketSession(IoSession session) {
        this.session = session;
    }

    public IoSession getSession() {
        return session;
    }

    @Override
    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    @Override
    public void setAttribute(String key, Object value) {
        session.setAttribute(key, value);
    }

    @Override
    public String getId() {
        // Built once and cached; separate wrappers of the same IoSession produce equal ids.
        if (id == null) {
            id = getId(session);
        }
        return id;
    }

    @Override
    public void closeNow() {
        session.closeNow();
    }

    @Override
    public void closeOnFlush() {
        session.closeOnFlush();
    }

    @Override
    public void write(MySocketMessage message) {
        // The MySocketMessage object itself goes down MINA's filter chain, so an encoder there
        // must accept it.
        session.write(message);
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return session.getRemoteAddress();
    }

    @Override
    public String getSocketType() {
        IoService ioService = session.getService();
        // Only a DatagramAcceptor counts as UDP; any other service, a datagram connector included,
        // reports tcp.
        if (ioService instanceof DatagramAcceptor) {
            return "udp";
        }
        return "tcp";
    }

    @Override
    public MySocketMessage createMessage(Cmd cmd) {
        // The whole Cmd becomes the JSON body, while its type and sender id are copied out
        // alongside for routing.
        String data = GsonUtils.toJson(cmd);
        CmdJsonModel jsonModel = new CmdJsonModel(cmd.getType(), cmd.getSenderId(), data);
        return new MyMinaSocketMessage(jsonModel);
    }
}
