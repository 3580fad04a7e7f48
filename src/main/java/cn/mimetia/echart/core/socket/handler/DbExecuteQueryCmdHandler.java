/*
 * Answers a socket command whose data is a SQL string by running it through
 * DatabaseManager.executeQuery and returning that result as the reply. The manager is looked up
 * once in afterLoadBean, so that callback must run before the first execute.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 执行数据库查询语句
 */
public class DbExecuteQueryCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(DbExecuteQueryCmdHandler.class);
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
	}.getType();
	private DatabaseManager databaseManager;

	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		String sql = cmd.getData();
		// The level check skips building the concatenated message when debug output is off.
		if (logger.isDebugEnabled()) {
			logger.debug("收到[执行数据库查询脚本]命令，SQL：" + sql);
		}
		// Null or empty SQL returns null without touching the database, so the reply carries no
		// result.
		if (StringUtils.isEmpty(sql)) {
			return null;
		}
		return getDatabaseManager().executeQuery(sql);
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		// The global factory from BeanFactoryUtils is used rather than the factory argument, and a
		// manager that is already set is kept.
		if (databaseManager == null) {
			databaseManager = BeanFactoryUtils.getBeanFactory()
					.getBean("databaseManager", DatabaseManager.class);
		}
	}

	@Override
	protected int getCmdType() {
		return 51;
	}

}
