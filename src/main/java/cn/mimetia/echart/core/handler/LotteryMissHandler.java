package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;

import java.sql.Connection;

/**
 * 处理单个彩种的遗漏计算方式
 *
 *
 */
public interface LotteryMissHandler extends AfterLoadBeanAware {
    /**
     * 处理遗漏模块
     *
     * @param lottery
     * @param startPcode
     * @throws Exception
     */
    void handle(Connection connection, LotteryVo lottery, String startPcode) throws Exception;
}
