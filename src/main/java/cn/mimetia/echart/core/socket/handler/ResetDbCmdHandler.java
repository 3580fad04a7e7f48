/*
 * Resets the database through DatabaseManager.reset, then regenerates the page via
 * MainHandler.updateHtml(false), and returns true. Both managers are fetched from the global bean
 * factory in afterLoadBean, which must run before execute.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 重置数据库
 */
public class ResetDbCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>(){}.getType();
	private MainHandler _mainHandler;
	private DatabaseManager databaseManager;

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}
	
	public MainHandler getMainHandler(){
		return _mainHandler;
	}
	
	public DatabaseManager getDatabaseManager(){
		return databaseManager;
	}
	
	/**
	 * The command data is ignored; only the command's arrival matters. The page update runs after
	 * the reset so it reflects the reset data, and if reset throws, no update happens.
	 */
	@Override
	public Object execute(Cmd cmd) throws Exception {
		getDatabaseManager().reset();
		getMainHandler().updateHtml(false);
		return true;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		// Lookups happen only while a field is still null, so an instance set earlier is kept.
		if(databaseManager==null){
			databaseManager = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
		}
		if(_mainHandler==null){
			_mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class);
		}
	}

	@Override
	protected int getCmdType() {
		return 14;
	}

}
