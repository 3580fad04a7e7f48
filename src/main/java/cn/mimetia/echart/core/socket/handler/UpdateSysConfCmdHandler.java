/*
 * Saves system configuration values sent as a name-to-value map, passing each entry to
 * DatabaseManager.setSysConfigValue, and answers Boolean.TRUE. The manager is looked up by type in
 * afterLoadBean before commands arrive.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateSysConfCmdHandler extends AbstractCmdHandler<Map<String, String>> implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(UpdateSysConfCmdHandler.class);
	private static final Type MSG_TYPE = new TypeToken<Cmd<Map<String, String>>>(){}.getType();
	private DatabaseManager databaseManager;
	
	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<Map<String, String>> cmd) throws Exception {
		Map<String, String> sysConf = cmd.getData();
		// A null map writes nothing and still returns TRUE.
		if(sysConf!=null) {
			for(Map.Entry<String, String> entry : sysConf.entrySet()) {
				// Entries are written one at a time. If a call throws, TRUE is not returned, and
				// entries already passed to setSysConfigValue are not undone here.
				databaseManager.setSysConfigValue(entry.getKey(), entry.getValue());
			}
		}
		return Boolean.TRUE;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		databaseManager = factory.getBean(DatabaseManager.class);
	}
	
	@Override
	protected int getCmdType() {
		return 56;
	}

}
