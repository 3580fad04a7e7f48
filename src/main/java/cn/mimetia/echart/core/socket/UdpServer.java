package cn.mimetia.echart.core.socket;

/**
 * UDP广播服务
 */
public interface UdpServer extends SocketServer{

}
