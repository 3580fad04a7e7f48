package cn.mimetia.echart.socket.server;

/**
 * 
 * UDP服务
 *
 */
public interface UdpServer {

	void start();

	void stop();
}
