package cn.mimetia.echart.socket.model.aware;

import cn.mimetia.echart.api.model.vo.Cmd;

import java.net.SocketAddress;

/**
 * Transport-neutral session handed to handlers. To reply, build a message with createMessage and
 * pass it to write, because createMessage alone sends nothing.
 */
public interface SocketSessionAware {
    /**
     * 属性
     *
     * @param name key
     * @return value
     */
    Object getAttribute(String name);

    /**
     * 属性
     *
     * @param key   key
     * @param value value
     */
    void setAttribute(String key, Object value);

    /**
     * Session ID
     *
     * @return id
     */
    String getId();

    /**
     * 立即关闭
     */
    void closeNow();

    /**
     * write之后关闭
     */
    void closeOnFlush();

    /**
     * 发送msg到对方
     *
     * @param message msg
     */
    void write(MySocketMessage message) throws Exception;

    /**
     * 获取客户端远端地址
     *
     * @return address
     */
    SocketAddress getRemoteAddress();

    /**
     * socket类型
     *
     * @return tcp udp
     */
    String getSocketType();

    /**
     * 通过指令创建可发送的message
     *
     * @param cmd 指令
     * @return MySocketMessage
     */
    MySocketMessage createMessage(Cmd cmd);
}
