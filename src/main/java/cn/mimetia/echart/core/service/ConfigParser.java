/*
 * Contract for reading one lottery definition stream into a LotteryVo.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryVo;

import java.io.InputStream;

public interface ConfigParser {

    LotteryVo parseLottery(InputStream inputStream) throws Exception;

}
