/*
 * Chooses a handler for a lottery data hook, given the hook and a bean factory.
 */
package cn.mimetia.echart.core.factory;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.core.handler.DataHookHandler;

/**
 * 开奖数据钩子处理器工厂
 *
 */
public interface DataHookHandlerFactory {
    DataHookHandler getHandler(BeanFactory beanFactory, LotteryDataHookVo dataHook);
}
