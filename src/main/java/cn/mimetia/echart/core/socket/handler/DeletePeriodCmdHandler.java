/*
 * Deletes one period of the currently configured lottery, using the period code carried in the
 * command, and then refreshes the generated page. execute reads the lottery stored under
 * "conf_lottery" in VariableService and passes its uid and the command data to
 * DatabaseManager.deletePeriodByPcode. It then calls MainHandler.updateHtml(false) and returns
 * true. All collaborators are filled in by afterLoadBean, which must run before the first command.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 删除期号
 */
public class DeletePeriodCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(DeletePeriodCmdHandler.class);
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
	}.getType();
	private MainHandler _mainHandler;
	private VariableService _variableService;
	private DatabaseManager databaseManager;
	private UserConfHandler userConfHandler;

	public VariableService getVariableService() {
		return _variableService;
	}

	public MainHandler getMainHandler() {
		return _mainHandler;
	}

	public UserConfHandler getUserConfHandler() {
		return userConfHandler;
	}

	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		// If no lottery has been stored under "conf_lottery", curLottery is null and getUid throws
		// a NullPointerException before anything is deleted.
		LotteryVo curLottery = getVariableService().getAttr("conf_lottery");
		getDatabaseManager().deletePeriodByPcode(curLottery.getUid(), cmd.getData());
		// The page update runs after the delete so it is built from data without that period; if
		// the delete throws, no update runs and true is not returned.
		getMainHandler().updateHtml(false);
		return true;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		// Each bean is fetched from the global factory only while its field is still null, so
		// repeated callbacks keep the first instances.
		if (_mainHandler == null) {
			_mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class);
		}
		if (databaseManager == null) {
			databaseManager = BeanFactoryUtils.getBeanFactory().getBean("databaseManager", DatabaseManager.class);
		}
		if (userConfHandler == null) {
			userConfHandler = BeanFactoryUtils.getBeanFactory().getBean("userConfHandler", UserConfHandler.class);
		}
		if (_variableService == null) {
			_variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
		}

	}

	@Override
	protected int getCmdType() {
		return 18;
	}

}
