/*
 * Supplies a singleton MINA TCP acceptor that listens on port 16888 by default and uses the shared
 * SocketHandler under the type name "tcp". The inherited start and stop run it; startHandler and
 * stopHandler print any IOException from them instead of propagating it.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.socket.handler.SocketHandler;

import java.io.IOException;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TcpServerImpl extends AbstractSocketService implements TcpServer,AsynHandler{
	private static final String TYPE = "tcp";
	private static TcpServerImpl instance;
	
	private Integer port = 16888;
	
	public static TcpServerImpl getInstance() {
		if(instance == null) {
			instance = new TcpServerImpl();
		}
		return instance;
	}
	
	private TcpServerImpl() {
		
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
		// A new acceptor is returned on every call.
		return  new NioSocketAcceptor();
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
