package cn.mimetia.echart.core.provider;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;

public interface DataHookHandlerProvider {
	
	public boolean supports(LotteryDataHookVo dataHookVo);
	
	public DataHookHandler getHandler(BeanFactory beanFactory,LotteryDataHookVo dataHookVo);
	
}
