package cn.mimetia.echart.cmd;

import android.app.Instrumentation;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.NetInstallVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.ext.beans.ActivityInitAware;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

/**
 * Handles commands carrying a NetInstallVo; the activity and bean-load callbacks take no action.
 */
public class InstrumentationCmdHandler extends AbstractCmdHandler<NetInstallVo> implements ActivityInitAware,
		AfterLoadBeanAware {

	@Override
	protected int getCmdType() {
		return 0;
	}


	@Override
	public void initActivity(MainActivity activity) {

	}



	@Override
	public void destroyActivity() {

	}


	@Override
	public void afterLoadBean(BeanFactory beanFactory) {

	}

	/**
	 * Creates an Instrumentation that is not kept, and always returns null as the command result.
	 */
	@Override
	public Object execute(Cmd<NetInstallVo> cmd) throws Exception {
		new Instrumentation();
		return null;
	}

}
