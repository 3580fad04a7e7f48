/*
 * Contract for starting and stopping a UDP listening service.
 */
package cn.mimetia.echart.socket.server;

import java.io.IOException;

/**
 * 
 * UDP服务
 *
 */
public interface UdpServer {

	void start() throws IOException;

	void stop();
}
