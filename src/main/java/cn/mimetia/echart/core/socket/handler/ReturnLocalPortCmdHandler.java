/*
 * Binds the UDP server to a port sent by a client, and does so only while no client info is
 * stored. execute checks VariableService for an earlier "localSocketClientInfo" and binds
 * UdpServer to the port in the command data. It then stores that data under the same key so that
 * later commands are ignored. It always returns null.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.socket.UdpServer;
import cn.mimetia.echart.socket.SocketClientInfo;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 服务处理本地端口号
 *
 */
public class ReturnLocalPortCmdHandler extends AbstractCmdHandler<SocketClientInfo> implements AfterLoadBeanAware {
	private static final Type MSG_TYPE = new TypeToken<Cmd<SocketClientInfo>>(){}.getType();
	private UdpServer udpServer;
	private VariableService variableService;

	public UdpServer getUdpServer(){
		return udpServer;
	}
	
	public VariableService getVariableService(){
		return variableService;
	}
	
	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}
	
	@Override
	public Object execute(Cmd<SocketClientInfo> cmd) throws Exception {
		// 尽可能不重新绑定
		SocketClientInfo localSocketClientInfo = getVariableService().getAttr("localSocketClientInfo");
		// Once a client info is stored, further commands return without rebinding, even if they
		// carry a different port.
		if (localSocketClientInfo != null) {
			return null;
		}
		SocketClientInfo socketClientInfo = cmd.getData();
		int port = socketClientInfo.getPort();
		// Port 0 is treated as no port, so nothing is bound or stored. Null command data throws a
		// NullPointerException at getPort.
		if(port==0){
			return null;
		}
		//绑定端口
		getUdpServer().bindPort(port);
		//更新变量
		getVariableService().setAttr("localSocketClientInfo", socketClientInfo);
		// The attribute is stored only after bindPort returns, so a bind that throws leaves it
		// unset and a later command can try again.
		return null;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		if(variableService==null){
			variableService = factory.getBean("variableService", VariableService.class);
		}
		if(udpServer==null){
			udpServer = factory.getBean("udpServer", UdpServer.class);
		}
	}

	@Override
	protected int getCmdType() {
		return 2;
	}

}
