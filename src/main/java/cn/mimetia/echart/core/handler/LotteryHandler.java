/*
 * Per-lottery-type post-processing: supported selects a handler for a lottery, and doLast
 * annotates its period data.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.model.vo.PeriodInfo;

public interface LotteryHandler {
    /**
     * 是否支持彩种
     * @param lottery
     * @return
     */
    boolean supported(LotteryVo lottery);

    /**
     * 处理彩种开奖数据
     * @param periodInfo
     */
    void doLast(PeriodInfo periodInfo);
}
