/*
 * Replies to a command with the remote IP address and port of the session it arrived on, as a map
 * with keys "ip" and "port". Only the overload that receives the session does any work.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.socket.model.aware.SocketSessionAware;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class EchoIpAndPortCmdHandler extends AbstractCmdHandler<String> {
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>(){}.getType();
	
	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(SocketSessionAware session, Cmd<String> cmd)
			throws Exception {
		// The cast throws ClassCastException if the session's remote address is not an
		// InetSocketAddress.
		InetSocketAddress addr = (InetSocketAddress) session.getRemoteAddress();
		int port = addr.getPort();
		String ip = addr.getAddress().getHostAddress();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ip", ip);
		result.put("port", port);
		return result;
	}

	@Override
	protected int getCmdType() {
		return 202;
	}

	/**
	 * Without a session there is no address to report, so this overload returns null.
	 */
	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		return null;
	}

}
