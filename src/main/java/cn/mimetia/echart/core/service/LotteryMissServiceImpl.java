/*
 * Rebuilds and reads stored miss statistics for a lottery in the lottery_miss table. missHandle
 * deletes rows from a start period onward inside one transaction. It then loads a handler factory
 * class from a jar in the workspace's extension directory and passes the same connection to the
 * handler that factory returns. The lookup methods turn result rows into LotteryMiss objects and
 * index them in maps, and addLotteryMiss writes such objects back. afterLoadBean must run first,
 * since every collaborator, including the connection source, is only assigned there.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryMiss;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.DynaClassFactory;
import cn.mimetia.echart.core.factory.LotteryMissHandlerFactory;
import cn.mimetia.echart.core.handler.LotteryMissHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 彩票遗漏接口实现类
 */
public class LotteryMissServiceImpl implements LotteryMissService,AfterLoadBeanAware {
	
	private static final Logger logger = LoggerFactory.getLogger(LotteryMissServiceImpl.class);

	/**
	 * 扩展jar文件
	 */
	private static final String libPath = "libs/lottery.jar";
	/**
	 * 字段
	 */
	private static final String columns="lottery_id,pcode,type,value,total_qty,first_pcode,"
			+ "miss_qty,miss_max_qty,miss_avg_qty,miss_total_qty,miss_count,"
			+ "miss_max_pcode,miss_start_pcode,"
			+ "seq_qty,seq_max_qty,seq_avg_qty,seq_total_qty,seq_count,"
			+ "seq_max_pcode,seq_start_pcode";

	private WorkspaceService workspaceService;
	
	private VariableService variableService;
	
	private DatabaseManager databaseManager;
	
	private DynaClassFactory dynaClassFactory;
	
	/**
	 * Kept so missHandle can hand it to the factory loaded from the jar through that factory's own
	 * afterLoadBean call.
	 */
	private BeanFactory beanFactory;
	
	
	/**
	 * Any exception inside the try is logged after a rollback and not rethrown, so the caller
	 * returns normally whether or not the rows were rebuilt. The throws clause covers failures
	 * before the try, such as getting the connection or changing autocommit.
	 */
	@Override
	public void missHandle(String lotteryId,String startPcode) throws Exception {
		// The connection is closed at the end; autocommit is switched off so the delete and every
		// row the handler writes commit or roll back together.
		Connection connection = databaseManager.getConnection();
		boolean oldAutoCommit = connection.getAutoCommit();
		connection.setAutoCommit(false);
		try {
			// 计算遗漏
			if(logger.isInfoEnabled()) {
				logger.info("计算遗漏，清理旧数据");
			}
			// The lottery configuration is read from the shared variable store under
			// "conf_lottery" and decides which handler the factory returns. The lotteryId argument
			// is used only for the delete below.
			LotteryVo lotteryVo = variableService.getAttr("conf_lottery");
			// 清理历史数据
			PreparedStatement prepareStatement = connection.prepareStatement("delete from lottery_miss where lottery_id = ? and pcode >= ?");
			// Rows for this lottery at or after startPcode are removed, so the range from
			// startPcode on is empty before the handler runs. startPcode is bound as a string, so
			// the comparison follows the column's ordering in the database.
			prepareStatement.setString(1, lotteryId);
			prepareStatement.setString(2, startPcode);
			prepareStatement.execute();
			prepareStatement.close();
			
			if(logger.isInfoEnabled()) {
				logger.info("计算遗漏，创建动态执行类");
			}
			//生成走势数据
	    	File jarFile = new File(workspaceService.getExtFilesDir(),libPath);
	    	// The existence check only feeds the log message; create is called either way.
	    	if(logger.isInfoEnabled()) {
	    		String msg = jarFile.exists()?"存在":"不存在";
				logger.info("计算遗漏，lib文件:"+jarFile+","+msg);
			}
			// The factory is obtained from the jar on every call by its fully qualified class name
			// and then cast to LotteryMissHandlerFactory. If the class does not implement that
			// interface, the cast fails and the work is rolled back.
			Object instance = dynaClassFactory.create(jarFile, 
					"cn.mimetia.echart.lib.LotteryMissHandlerFactoryImpl");
			LotteryMissHandlerFactory handlerFactory = (LotteryMissHandlerFactory)instance;
			handlerFactory.afterLoadBean(beanFactory);
			LotteryMissHandler handler = handlerFactory.getHandler(lotteryVo);
			if(logger.isInfoEnabled()) {
				logger.info("计算遗漏，handler:"+handler);
			}
			// 执行
			handler.handle(connection, lotteryVo, startPcode);
			// The commit comes only after the handler returns, so its writes and the delete above
			// become visible together.
			connection.commit();
		}catch (Exception e) {
			connection.rollback();
			if(logger.isErrorEnabled()) {
				logger.error("执行遗漏计算出错",e);
			}
		} finally {
			// Autocommit is restored before the connection is handed back, on both the success and
			// the failure path.
			connection.setAutoCommit(oldAutoCommit);
			databaseManager.closeConnection(connection);
		}
	}

	/**
	 * Keys the rows of one lottery, period and type by value alone; if two rows share a value, the
	 * one read later replaces the earlier.
	 */
	@Override
	public Map<String, LotteryMiss> findLotteryMissForMap(Connection connection, 
			String lotteryId,String pcode, String type) throws SQLException {
		Map<String, LotteryMiss> lotteryMissMap = new HashMap<String, LotteryMiss>();
		String sql = "select " + columns + " from lottery_miss where lottery_id = ? and pcode = ? and type = ?";
		PreparedStatement ps = connection.prepareStatement(sql);
		ps.setString(1, lotteryId);
		ps.setString(2, pcode);
		ps.setString(3, type);
		ResultSet rs = ps.executeQuery();
		while(rs.next()) {
			LotteryMiss lotteryMiss = toLotteryMiss(rs);
			lotteryMissMap.put(lotteryMiss.getValue(), lotteryMiss);
		}
		rs.close();
		ps.close();
		return lotteryMissMap;
	}

	/**
	 * Returns every type for one lottery and period, keyed as type + ":" + value. For example,
	 * type "red" with value "07" gives the key "red:07".
	 */
	@Override
	public Map<String, LotteryMiss> findLotteryMissForMap(Connection connection, String lotteryId, String pcode) throws SQLException {
		Map<String, LotteryMiss> lotteryMissMap = new HashMap<String, LotteryMiss>();
		String sql = "select " + columns + " from lottery_miss where lottery_id = ? and pcode = ?";
		PreparedStatement ps = connection.prepareStatement(sql);
		ps.setString(1, lotteryId);
		ps.setString(2, pcode);
		ResultSet rs = ps.executeQuery();
		while(rs.next()) {
			LotteryMiss lotteryMiss = toLotteryMiss(rs);
			lotteryMissMap.put(lotteryMiss.getType()+":"+lotteryMiss.getValue(), lotteryMiss);
		}
		rs.close();
		ps.close();
		return lotteryMissMap;
	}

	/**
	 * Groups rows in the inclusive pcode range first by pcode, then by the same type:value key as
	 * the two-argument lookup. Periods with no matching row have no entry in the outer map.
	 */
	@Override
	public Map<String, Map<String, LotteryMiss>> findLotteryMissForMap(Connection connection,
			String lotteryId, String startPcode, String endPcode, String[] types) throws Exception {
		Map<String, Map<String, LotteryMiss>> lotteryMissMapByPcode = new HashMap<String, Map<String,LotteryMiss>>();
		StringBuilder sql = new StringBuilder("select " + columns
				+ " from lottery_miss where lottery_id = ? and pcode >= ? and pcode <= ? and type in (");
		// Adds one placeholder per type; for {"a","b"} the clause becomes "type in (?,?)" once the
		// trailing comma is removed below, and the types are bound as parameters 4 and 5. types
		// must hold at least one entry, since with none the removed character would be the opening
		// parenthesis.
		for(String type:types) {
			sql.append("?,");
		}
		sql.deleteCharAt(sql.length()-1).append(")");
		PreparedStatement ps = connection.prepareStatement(sql.toString());
		ps.setString(1, lotteryId);
		ps.setString(2, startPcode);
		ps.setString(3, endPcode);
		int index = 4;
		for(String type:types) {
			ps.setString(index++, type);
		}
		ResultSet rs = ps.executeQuery();
		while(rs.next()) {
			LotteryMiss lotteryMiss = toLotteryMiss(rs);
			String pcode = lotteryMiss.getPcode();
			Map<String,LotteryMiss> lotteryMissMap = lotteryMissMapByPcode.get(pcode);
			if(lotteryMissMap == null) {
				lotteryMissMap = new HashMap<String, LotteryMiss>();
				lotteryMissMapByPcode.put(pcode, lotteryMissMap);
			}
			lotteryMissMap.put(lotteryMiss.getType()+":"+lotteryMiss.getValue(), lotteryMiss);
		}
		rs.close();
		ps.close();
		return lotteryMissMapByPcode;
	}
	
	/**
	 * 将结果集当前行转换为遗漏数据
	 * @param rs
	 * @return
	 * @throws SQLException 
	 */
	private LotteryMiss toLotteryMiss(ResultSet rs) throws SQLException {
		// Columns are read by position in the order of the columns constant, so that constant,
		// this method and the insert's parameter numbers must change together. getInt returns 0
		// for a SQL NULL, so a missing count reads as zero.
		LotteryMiss lotteryMiss = new LotteryMiss();
		// lottery_id,pcode,type,value,
		lotteryMiss.setLotteryId(rs.getString(1));
		lotteryMiss.setPcode(rs.getString(2));
		lotteryMiss.setType(rs.getString(3));
		lotteryMiss.setValue(rs.getString(4));
		// total_qty,first_pcode
		lotteryMiss.setTotalQty(rs.getInt(5));
		lotteryMiss.setFirstPcode(rs.getString(6));
		// miss_qty,miss_max_qty,miss_avg_qty,miss_total_qty,miss_count,miss_max_pcode,miss_start_pcode
		lotteryMiss.setMissQty(rs.getInt(7));
		lotteryMiss.setMissMaxQty(rs.getInt(8));
		lotteryMiss.setMissAvgQty(rs.getInt(9));
		lotteryMiss.setMissTotalQty(rs.getInt(10));
		lotteryMiss.setMissCount(rs.getInt(11));
		lotteryMiss.setMissMaxPcode(rs.getString(12));
		lotteryMiss.setMissStartPcode(rs.getString(13));
		// seq_qty,seq_max_qty,seq_avg_qty,seq_total_qty,seq_count,seq_max_pcode,seq_start_pcode
		lotteryMiss.setSeqQty(rs.getInt(14));
		lotteryMiss.setSeqMaxQty(rs.getInt(15));
		lotteryMiss.setSeqAvgQty(rs.getInt(16));
		lotteryMiss.setSeqTotalQty(rs.getInt(17));
		lotteryMiss.setSeqCount(rs.getInt(18));
		lotteryMiss.setSeqMaxPcode(rs.getString(19));
		lotteryMiss.setSeqStartPcode(rs.getString(20));
		return lotteryMiss;
	}

	/**
	 * Inserts each element with its own statement through the single-row method. Nothing here
	 * commits, so the rows follow the transaction state of the given connection.
	 */
	@Override
	public void addLotteryMiss(Connection connection, Collection<LotteryMiss> lotteryMisses) throws Exception {
		for(LotteryMiss lotteryMiss:lotteryMisses){
			addLotteryMiss(connection, lotteryMiss);
		}
	}

	@Override
	public void addLotteryMiss(Connection connection, LotteryMiss lotteryMiss) throws Exception {
		// The twenty placeholders match the twenty names in columns, in the same order.
		PreparedStatement prepareStatement = connection.prepareStatement("insert into lottery_miss("
				+ columns
				+ ")values"
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// lottery_id,pcode,type,value
		prepareStatement.setString(1, lotteryMiss.getLotteryId());
		prepareStatement.setString(2, lotteryMiss.getPcode());
		prepareStatement.setString(3, lotteryMiss.getType());
		prepareStatement.setString(4, lotteryMiss.getValue());
		// total_qty,first_pcode,
		prepareStatement.setInt(5, lotteryMiss.getTotalQty());
		prepareStatement.setString(6, lotteryMiss.getFirstPcode());
		// miss_qty,miss_max_qty,miss_avg_qty,miss_total_qty,miss_count,miss_max_pcode,miss_start_pcode,
		prepareStatement.setInt(7, lotteryMiss.getMissQty());
		prepareStatement.setInt(8, lotteryMiss.getMissMaxQty());
		prepareStatement.setInt(9, lotteryMiss.getMissAvgQty());
		prepareStatement.setInt(10, lotteryMiss.getMissTotalQty());
		prepareStatement.setInt(11, lotteryMiss.getMissCount());
		prepareStatement.setString(12, lotteryMiss.getMissMaxPcode());
		prepareStatement.setString(13, lotteryMiss.getMissStartPcode());
		// seq_qty,seq_max_qty,seq_avg_qty,seq_total_qty,seq_count,seq_max_pcode,seq_start_pcode
		prepareStatement.setInt(14, lotteryMiss.getSeqQty());
		prepareStatement.setInt(15, lotteryMiss.getSeqMaxQty());
		prepareStatement.setInt(16, lotteryMiss.getSeqAvgQty());
		prepareStatement.setInt(17, lotteryMiss.getSeqTotalQty());
		prepareStatement.setInt(18, lotteryMiss.getSeqCount());
		prepareStatement.setString(19, lotteryMiss.getSeqMaxPcode());
		prepareStatement.setString(20, lotteryMiss.getSeqStartPcode());
		prepareStatement.execute();
		prepareStatement.close();
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		// All collaborators are looked up by type here, and missHandle uses each of them, so it
		// cannot run before this method.
		this.beanFactory = beanFactory;
		this.variableService = beanFactory.getBean(VariableService.class);
		this.workspaceService = beanFactory.getBean(WorkspaceService.class);		
		this.dynaClassFactory = beanFactory.getBean(DynaClassFactory.class);
		this.databaseManager = beanFactory.getBean(DatabaseManager.class);
	}

}
