/*
 * Answers the period lookups with fixed SQL against the lottery_period table, run on the
 * connection passed in, which is not closed here. Each public method only picks a query and hands
 * it to one of two helpers. The helpers bind lottery id and period code, plus the limit for lists,
 * then map each row into a value object through one shared column-order mapper. Neighbours are
 * found by comparing period codes as strings in the database's own ordering.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LotteryPeriodServiceImpl implements LotteryPeriodService,AfterLoadBeanAware {
	private DatabaseManager databaseManager;
	@Override
	public LotteryPeriodVo getLotteryPeriod(Connection conn, String lotteryId,
			String pcode) throws SQLException {
		String sql = "select lottery_id,pcode,scode,snum,open_codes,open_time from lottery_period where lottery_id = ? and pcode = ?";
		return getLotteryPeriodBySql(conn, lotteryId, pcode, sql);
	}
	@Override
	public LotteryPeriodVo getNextLotteryPeriod(Connection conn, String lotteryId, String pcode) throws SQLException {
		// Filtering on pcode greater than the given code, sorting ascending and limiting to 1
		// yields the smallest later code; the result is null when no later period exists.
		String sql = "select lottery_id,pcode,scode,snum,open_codes,open_time from lottery_period where lottery_id = ? and pcode > ? order by pcode ASC limit 1";
		return getLotteryPeriodBySql(conn, lotteryId, pcode, sql);
	}
	@Override
	public LotteryPeriodVo getPrevLotteryPeriod(Connection conn, String lotteryId, String pcode) throws SQLException {
		// Mirrors the next-period query: the largest earlier code, found by sorting descending.
		String sql = "select lottery_id,pcode,scode,snum,open_codes,open_time from lottery_period where lottery_id = ? and pcode < ? order by pcode DESC limit 1";
		return getLotteryPeriodBySql(conn, lotteryId, pcode, sql);
	}
	@Override
	public List<LotteryPeriodVo> findNextLotteryPeriod(Connection conn, String lotteryId,String pcode, int limit)throws Exception {
		String sql = "select lottery_id,pcode,scode,snum,open_codes,open_time from lottery_period where lottery_id = ? and pcode > ? order by pcode ASC limit ?";
		return findLotteryPeriodBySql(conn, lotteryId, pcode, limit, sql);
	}
	@Override
	public List<LotteryPeriodVo> findPrevLotteryPeriod(Connection conn, String lotteryId,String pcode, int limit)throws Exception {
		String sql = "select lottery_id,pcode,scode,snum,open_codes,open_time from lottery_period where lottery_id = ? and pcode < ? order by pcode DESC limit ?";
		return findLotteryPeriodBySql(conn, lotteryId, pcode, limit, sql);
	}
	/**
	 * The limit is bound as the third parameter, so one helper serves both directions. When no
	 * rows match, the result is an empty list rather than null.
	 */
	private List<LotteryPeriodVo> findLotteryPeriodBySql(Connection conn,
			String lotteryId, String pcode, int limit, String sql)
			throws Exception {
		List<LotteryPeriodVo> periodList = new ArrayList<LotteryPeriodVo>();
		PreparedStatement pstmt = conn.prepareStatement(sql);
		try {
			pstmt.setString(1, lotteryId);
			pstmt.setString(2, pcode);
			pstmt.setInt(3, limit);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				LotteryPeriodVo period = createLotteryPeriod(rs);
				periodList.add(period);
			}
			rs.close();
		} finally {
			pstmt.close();
		}
		return periodList;
	}
	private LotteryPeriodVo createLotteryPeriod(ResultSet rs)throws SQLException{
		LotteryPeriodVo period = new LotteryPeriodVo();
		// Columns are read by position, so every SELECT here must keep the order lottery_id,
		// pcode, scode, snum, open_codes, open_time, or the fields get swapped values.
		int i=1;
		period.setLotteryId(rs.getString(i++));
		period.setPcode(rs.getString(i++));
		period.setScode(rs.getString(i++));
		period.setSnum(rs.getInt(i++));
		period.setOpenCodes(rs.getString(i++));
		period.setOpenTime(rs.getTimestamp(i++));
		return period;
	}
	private LotteryPeriodVo getLotteryPeriodBySql(Connection conn,
			String lotteryId, String pcode, String sql) throws SQLException {
		PreparedStatement pstmt = conn.prepareStatement(sql);
		LotteryPeriodVo period = null;
		try {
			pstmt.setString(1, lotteryId);
			pstmt.setString(2, pcode);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is read. The neighbour queries return at most one row anyway, and
			// when there is no row the method returns null.
			if(rs.next())
				period = createLotteryPeriod(rs);
			rs.close();
		} finally {
			pstmt.close();
		}
		return period;
	}
	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		// Fetches the DatabaseManager bean from the factory and keeps it in the field.
		databaseManager = beanFactory.getBean(DatabaseManager.class);
	}
}
