package cn.mimetia.echart.core.socket;

/**
 * tcp服务
 */
public interface TcpServer extends SocketServer{

}
