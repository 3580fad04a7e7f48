/*
 * Reads system configuration values for a comma-separated list of names in the command data and
 * returns them as a name-to-value map. It makes one DatabaseManager.getSysConfigValue call per
 * name. The manager is looked up by type in afterLoadBean before any command is executed.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSysConfCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(GetSysConfCmdHandler.class);
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>(){}.getType();
	private DatabaseManager databaseManager;
	
	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		String names = cmd.getData();//逗号分隔的名称，或空
		Map<String, String> result = new HashMap<String, String>();
		// Null or empty data returns an empty map, never null.
		if(!StringUtils.isEmpty(names)) {
			String[] nameArray = names.split(",");
			for(String _name : nameArray){
				String value = databaseManager.getSysConfigValue(_name);
				// Names with no stored value are omitted, so for "x,y" where only x exists the
				// result is {x=...}. Names are used untrimmed.
				if(value!=null){
					result.put(_name, value);
				}
			}
		}
		return result;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		databaseManager = factory.getBean(DatabaseManager.class);
	}
	
	@Override
	protected int getCmdType() {
		return 55;
	}

}
