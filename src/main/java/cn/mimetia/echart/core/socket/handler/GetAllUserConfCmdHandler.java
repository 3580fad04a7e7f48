/*
 * Returns user configuration values for a socket command: either the whole map held by
 * UserConfHandler, or a subset picked by a comma-separated list of names in the command data. The
 * handler is looked up in afterLoadBean and must be present before execute runs.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetAllUserConfCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(GetAllUserConfCmdHandler.class);
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>(){}.getType();
	private UserConfHandler userConfHandler;
	
	public UserConfHandler getUserConfHandler(){
		return userConfHandler;
	}
	
	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		String names = cmd.getData();//数组，或*或空
		Map<String, ?> allUserConf = getUserConfHandler().getAll();
		// Null data or "*" returns the map from getAll itself, not a copy.
		if(names==null || "*".equals(names)){
			return allUserConf;
		}else{
			Map<String, Object> result = new HashMap<String, Object>();
			// Names are not trimmed, so "a, b" looks up "a" and " b". With data "a,b" where only
			// "a" has a value, the result is {a=...}. Names whose value is null are left out, and
			// empty data yields an empty map.
			String[] nameArray = names.split(",");
			if(nameArray!=null && nameArray.length>0){
				Object _val = null;
				for(String _name : nameArray){
					_val = allUserConf.get(_name);
					if(_val!=null){
						result.put(_name, _val);
					}
				}
			}
			return result;
		}
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		if(userConfHandler==null){
			userConfHandler = BeanFactoryUtils.getBeanFactory().getBean("userConfHandler", UserConfHandler.class);
		}
	}

	@Override
	protected int getCmdType() {
		return 20;
	}

}
