/*
 * Returns the miss handler for a lottery; it also receives the factory's after-load callback.
 */
package cn.mimetia.echart.core.factory;

import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.handler.LotteryMissHandler;

/**
 * 遗漏处理器工厂
 *
 */
public interface LotteryMissHandlerFactory extends AfterLoadBeanAware {
    LotteryMissHandler getHandler(LotteryVo lotteryVo);
}
