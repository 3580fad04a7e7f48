/*
 * Runs a MINA datagram acceptor that receives UTF-8 text lines over UDP and passes them to
 * UdpServerHandler. start builds the acceptor once, with its filter chain and buffer sizes, and
 * then binds it. stop unbinds it only if it was ever built. The acceptor field is the only shared
 * state, so init must run before bind.
 */
package cn.mimetia.echart.socket.server;

import cn.mimetia.echart.socket.handler.UdpClientHandler;
import cn.mimetia.echart.socket.handler.UdpServerHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

/**
 * 
 * UDP服务实现
 *
 */
public class UdpServerImpl implements UdpServer {
	/**
	 * Stays null until the first start. init checks for null so the acceptor is built only once
	 * and repeated start calls reuse it.
	 */
	private NioDatagramAcceptor acceptor;

	private void init() {
		if (acceptor != null) {
			return;
		}
		acceptor = new NioDatagramAcceptor();
		acceptor.setHandler(new UdpServerHandler());
		ExecutorService executor = Executors.newCachedThreadPool();
		DefaultIoFilterChainBuilder filterChain = acceptor.getFilterChain();
		// Incoming messages pass the filters in the order they are added: logging first, then line
		// decoding, then the executor, so the handler receives decoded strings on pool threads.
		filterChain.addLast("logger", new LoggingFilter());// 日志过滤器
		filterChain.addLast("codec",
				new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"))));// 设置编码过滤器
		filterChain.addLast("threadPool", new ExecutorFilter(executor));// 多线程操作
		DatagramSessionConfig sessionConfig = acceptor.getSessionConfig();
		// The read buffer starts at 4 KB and may grow to 64 KB. The socket receive and send
		// buffers are 1 KB each.
		sessionConfig.setReadBufferSize(1024 * 4);
		sessionConfig.setMaxReadBufferSize(1024 * 64);
		sessionConfig.setReceiveBufferSize(1024);
		sessionConfig.setSendBufferSize(1024);
		sessionConfig.setReuseAddress(true);
	}

	private void fetchPort() {
		NioDatagramConnector connector = new NioDatagramConnector();
		connector.setHandler(new UdpClientHandler());
	}

	@Override
	public void start() throws IOException {
		this.init();
		try {
			// The fixed port is 5050. A bind failure is printed and thrown again, so the caller
			// learns that nothing listens.
			this.acceptor.bind(new InetSocketAddress(5050));
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void stop() {
		// Guards against stop being called before start, when init has not created the acceptor.
		if (this.acceptor != null) {
			this.acceptor.unbind();
		}
	}

}
