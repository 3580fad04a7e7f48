/*
 * Receives MINA messages and offers each one, wrapped in a MyMinaSocketSession, to every
 * SocketMessageHandler bean in list order until one returns true. The handler list is loaded from
 * the global bean factory on first use and then cached. Any exception on a session closes that
 * session.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.socket.factory.handler.SocketMessageHandler;
import cn.mimetia.echart.socket.model.vo.MyMinaSocketSession;

import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * mina消息处理转发器
 * 多个处理器依次处理消息，其中一个成功后结束。
 * 
 */
public class SocketHandler extends IoHandlerAdapter {
	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static SocketHandler instance;
	private List<SocketMessageHandler> _handlers;

	public static SocketHandler getInstance() {
		if (instance == null) {
			instance = new SocketHandler();
		}
		return instance;
	}
	
	public List<SocketMessageHandler> getHandlers(){
		if(_handlers==null){
			_handlers = BeanFactoryUtils.getBeanFactory().getBeans(SocketMessageHandler.class);
		}
		return _handlers;
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		MyMinaSocketSession socketSession = new MyMinaSocketSession(session);
		//处理消息
		for(SocketMessageHandler handler : getHandlers()){
			// A true result stops the loop; if no handler accepts the message, it is dropped with
			// no reply.
			if (handler.messageReceived(socketSession, message)) {
				break;
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable e)
			throws Exception {
		// closeNow closes the session at once, without waiting for queued writes to flush.
		session.closeNow();
	}

}
