package cn.mimetia.echart.api.handler;

import cn.mimetia.echart.api.aware.CmdExecuter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.DatabaseManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令执行适配器: runs a command on the executer bean that supports its type.
 */
public class CmdExecuterAdapter implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(CmdExecuterAdapter.class);

	private List<CmdExecuter> executers;
	private List<CmdExecuterBeforeHandler> beforeHandlers;
	private DatabaseManager databaseManager;

	/**
	 * The first executer supporting the type, or null.
	 */
	public CmdExecuter getExecuter(int type) {
		if (executers != null) {
			for (CmdExecuter item : executers) {
				if (item.supports(type)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when no executer supports the type, or when the uid was already executed (CMD_LOG).
	 */
	public Object execute(Cmd cmd) throws Exception {
		if (cmd == null) {
			return null;
		}
		CmdExecuter executer = getExecuter(cmd.getType());
		if (executer == null) {
			logger.warn("不支持的命令类型:" + cmd.getType());
			return null;
		}
		// 同一uid的命令只执行一次
		if (!StringUtils.isEmpty(cmd.getUid()) && databaseManager != null && !databaseManager.addCmdLog(cmd)) {
			logger.info("命令已执行过,忽略:" + cmd.getUid());
			return null;
		}
		if (beforeHandlers != null) {
			for (CmdExecuterBeforeHandler handler : beforeHandlers) {
				handler.handle(cmd);
			}
		}
		return executer.execute(cmd);
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		executers = beanFactory.getBeans(CmdExecuter.class);
		beforeHandlers = beanFactory.getBeans(CmdExecuterBeforeHandler.class);
		databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
	}
}
