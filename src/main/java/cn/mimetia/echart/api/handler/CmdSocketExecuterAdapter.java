package cn.mimetia.echart.api.handler;

import cn.mimetia.echart.api.aware.CmdSocketExecuter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.CmdResult;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.socket.model.vo.MyMinaSocketSession;
import cn.mimetia.echart.socket.model.aware.SocketSessionAware;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令执行适配器(socket): runs a received command and writes the CmdResult back to the session.
 */
public class CmdSocketExecuterAdapter implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(CmdSocketExecuterAdapter.class);

	private List<CmdSocketExecuter> executers;
	private List<CmdSocketExecuterBeforeHandler> beforeHandlers;

	/**
	 * Returns false when no executer supports the command type. session may be null (no reply is sent).
	 */
	public boolean execute(SocketSessionAware session, Cmd cmd) {
		CmdSocketExecuter executer = null;
		if (cmd != null && executers != null) {
			for (CmdSocketExecuter item : executers) {
				if (item.supports(cmd.getType())) {
					executer = item;
					break;
				}
			}
		}
		if (executer == null) {
			return false;
		}
		if (session instanceof MyMinaSocketSession) {
			for (CmdSocketExecuterBeforeHandler handler : beforeHandlers) {
				if (!handler.handle(cmd, ((MyMinaSocketSession) session).getSession())) {
					return true;
				}
			}
		}
		CmdResult result;
		try {
			Object data = executer.execute(session, cmd);
			result = data instanceof CmdResult ? (CmdResult) data : new CmdResult(cmd, data);
		} catch (Exception e) {
			logger.error("执行命令出错:" + cmd.getType(), e);
			result = new CmdResult(cmd, null, e);
		}
		if (session != null) {
			try {
				session.write(session.createMessage(result));
			} catch (Exception e) {
				logger.error("返回命令结果出错:" + cmd.getType(), e);
			}
		}
		return true;
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		executers = beanFactory.getBeans(CmdSocketExecuter.class);
		beforeHandlers = beanFactory.getBeans(CmdSocketExecuterBeforeHandler.class);
		// 命令处理器收到socket消息时交给本适配器执行
		for (CmdSocketExecuter item : executers) {
			if (item instanceof AbstractCmdHandler && ((AbstractCmdHandler) item).getCmdExecuterAdapter() == null) {
				((AbstractCmdHandler) item).setCmdExecuterAdapter(this);
			}
		}
	}
}
