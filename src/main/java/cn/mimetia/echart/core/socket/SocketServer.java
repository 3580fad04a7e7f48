/*
 * Contract for a TCP server that reports its port and type, starts and stops, and binds or unbinds
 * individual ports.
 */
package cn.mimetia.echart.core.socket;

import java.io.IOException;

public interface SocketServer {
    /**
     * 获取TCP协议端口
     */
    Integer getPort();

    /**
     * 服务类型名称
     */
    String getType();

    void start() throws IOException;

    void stop() throws IOException;

    void bindPort(int port) throws IOException;

    void unbindPort(int port) throws IOException;
}
