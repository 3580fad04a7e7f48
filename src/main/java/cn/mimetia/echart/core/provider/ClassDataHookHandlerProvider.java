package cn.mimetia.echart.core.provider;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;

public class ClassDataHookHandlerProvider implements DataHookHandlerProvider {

	private static final String TYPE = "class";

	@Override
	public boolean supports(LotteryDataHookVo dataHookVo) {
		return TYPE.equals(dataHookVo.getType());
	}

	@Override
	public DataHookHandler getHandler(BeanFactory beanFactory,
			LotteryDataHookVo dataHookVo) {
		DataHookHandler instance=null;
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName(dataHookVo.getClassName());
			instance=(DataHookHandler) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

}
