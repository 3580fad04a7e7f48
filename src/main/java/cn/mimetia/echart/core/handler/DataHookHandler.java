/*
 * Hook contract: receives the bean factory, a lottery, its hook settings and the updated period
 * data, and returns a DataHookHandlerContext or throws.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

public interface DataHookHandler {

    DataHookHandlerContext handle(BeanFactory beanFactory, LotteryVo lotteryVo, LotteryDataHookVo lotteryDataHookVo, UpdatePeriodData updatePeriodData) throws Exception;
}
