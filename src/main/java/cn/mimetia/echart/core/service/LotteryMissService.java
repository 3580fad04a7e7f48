/*
 * Stores and queries LotteryMiss records per lottery and period code over a JDBC Connection passed
 * in by the caller. missHandle takes no Connection and works on a lottery from a starting period
 * code.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryMiss;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

public interface LotteryMissService {

    void addLotteryMiss(Connection conn, Collection<LotteryMiss> lotteryMissList) throws Exception;

    void addLotteryMiss(Connection conn, LotteryMiss lotteryMiss) throws Exception;

    Map<String, LotteryMiss> findLotteryMissForMap(Connection conn, String lotteryId, String pcode) throws Exception;

    Map<String, LotteryMiss> findLotteryMissForMap(Connection conn, String lotteryId, String pcode, String type) throws Exception;

    /**
     * Range form: takes start and end period codes and several types, and returns a nested map.
     */
    Map<String, Map<String, LotteryMiss>> findLotteryMissForMap(Connection conn, String lotteryId, String startPcode, String endPcode, String[] types) throws Exception;

    void missHandle(String lotteryId, String startPcode) throws Exception;
}
