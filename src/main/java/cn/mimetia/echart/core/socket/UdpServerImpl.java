/*
 * Supplies a singleton MINA datagram acceptor on port 16888 by default, under the type name "udp",
 * with the same SocketHandler as the TCP server. The inherited start and stop run it, and any
 * IOException they raise is printed instead of propagated.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.socket.handler.SocketHandler;

import java.io.IOException;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

public class UdpServerImpl extends AbstractSocketService implements UdpServer,AsynHandler{
	private static final String TYPE = "udp";
	private static UdpServerImpl instance;
	
	private Integer port = 16888;
	
	public static UdpServerImpl getInstance() {
		if(instance == null) {
			instance = new UdpServerImpl();
		}
		return instance;
	}
	
	private UdpServerImpl() {
		
	}

	@Override
	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	@Override
	public IoAcceptor createAcceptor() {
		// A new datagram acceptor is returned on every call.
		return new NioDatagramAcceptor();
	}

	@Override
	public IoHandler getHandler() {
		return SocketHandler.getInstance();
	}
	@Override
	public void startHandler() {
		try {
			start();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopHandler() {
		try {
			stop();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getType() {
		return TYPE;
	}

}
