/*
 * Declares lookups of lottery periods by lottery id and period code over a JDBC connection the
 * caller supplies: one exact period, the single period just after or before, or up to a limit of
 * neighbours.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;

import java.sql.Connection;
import java.util.List;

public interface LotteryPeriodService {
	LotteryPeriodVo getLotteryPeriod(Connection conn,String lotteryId,String pcode)throws Exception;
	LotteryPeriodVo getNextLotteryPeriod(Connection conn,String lotteryId,String pcode)throws Exception;
	LotteryPeriodVo getPrevLotteryPeriod(Connection conn,String lotteryId,String pcode)throws Exception;
	List<LotteryPeriodVo> findNextLotteryPeriod(Connection conn,String lotteryId,String pcode, int limit)throws Exception;
	List<LotteryPeriodVo> findPrevLotteryPeriod(Connection conn,String lotteryId,String pcode, int limit)throws Exception;
}
