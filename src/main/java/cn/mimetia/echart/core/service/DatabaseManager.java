/*
 * Stores lottery periods, their extension rows, system settings, command timers and command logs
 * in an embedded H2 database reached through a lazily built connection pool. Public methods either
 * borrow a pooled connection and return it in a finally block, or accept a caller's connection and
 * leave it open, which lets multi-step work such as period imports share one transaction. After
 * the bean factory loads, afterLoadBean resolves the event manager and user settings, then
 * compares the stored schema version with DB_SCHEMA_VERSION and reruns the bundled init script on
 * mismatch. Period imports fire a LOTTERY_PERIOD_UPDATE event once the write finishes.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.CmdTimerVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodExt;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.SaveCmdTimerVo;
import cn.mimetia.echart.client.model.vo.ViewDataConf;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.model.vo.DatabaseExecuteResult;
import cn.mimetia.echart.utils.RandomUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both the pool and the workspace service are created on first use, so no database work happens
 * until a method needs a connection.
 */
public class DatabaseManager implements AfterLoadBeanAware {

    /**
     * Compared as text with the DB_SCHEMA_VERSION row in sys_config by checkForReset; any other
     * stored value, or no value, makes the database be rebuilt from init.sql.
     */
    public final static int DB_SCHEMA_VERSION = 11;
    private final static String DB_SCHEMA_VERSION_STR = String.valueOf(DB_SCHEMA_VERSION);

    private static final String DRIVER_CLASS = "org.h2.Driver";

    /**
     * Built by getBasicDataSource on first call and then reused for the life of this object.
     */
    private BasicDataSource basicDataSource;

    private WorkspaceService workspaceService;

    private static final String SQL_DEL_SYS_CONFIG_VALUE_BY_UID = "delete from sys_config where uid = ?";

    private static final String SQL_FIND_ALL_SYS_CONFIG = "SELECT uid,value from sys_config";

    private final static String SQL_GET_SYS_CONFIG_VALUE_BY_UID = "SELECT value from sys_config where uid = ?";

    private final static String SQL_ADD_SYS_CONFIG_VALUE = "insert into sys_config(uid,value)values(?,?)";

    private static final String SYS_CONFIG_UID_DB_SCHEMA_VERSION = "DB_SCHEMA_VERSION";

    /**
     * Keeps the schema version row, so clearing settings does not force a reset on the next start.
     */
    private static final String SQL_DEL_ALL_SYS_CONFIG = "delete from sys_config where uid != '" + SYS_CONFIG_UID_DB_SCHEMA_VERSION + "'";

    /**
     * sys_config keys and values that pick which periods findPeriodForView shows; an unknown type
     * falls back to the latest periods.
     */
    private static final String SYS_CONFIG_VIEW_DATA_TYPE = "VIEW_DATA_TYPE";
    private static final String VIEW_DATA_TYPE_LATEST = "latest";
    private static final String VIEW_DATA_TYPE_OTHER = "other";
    private static final String VIEW_DATA_TYPE_TODAY = "today";
    private static final String VIEW_DATA_TYPE_YESTERDAY = "yesterday";
    private static final String SYS_CONFIG_VIEW_DATA_VALUE = "VIEW_DATA_VALUE";

    private static final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);

    /**
     * Both are filled in afterLoadBean; addAllPeriod dereferences eventManager, so it must not run
     * before that hook.
     */
    private EventManager eventManager;
    private UserConfHandler userConfHandler;

    private static final String SQL_PERIOD_INSERT = "insert into lottery_period (lottery_id,pcode,scode,snum,open_codes,open_time)values(?,?,?,?,?,?)";
    private static final String SQL_PERIOD_DEL_BY_PCODE = "delete from lottery_period where lottery_id = ? and pcode = ?";
    private static final String SQL_PERIOD_COUNT_BY_PCODE = "select count(*) from lottery_period where lottery_id = ? and pcode = ?";

    private static final String SQL_PERIOD_GET_BY_PCODE = "select * from lottery_period where lottery_id = ? and pcode = ?";
    private static final String SQL_PERIOD_FIND_LAST = "select * from lottery_period where lottery_id = ? order by pcode desc limit ?";
    private static final String SQL_PERIOD_EXT_FIND_LAST = "SELECT lottery_period_ext.* from ( select * from lottery_period where lottery_id = ? order by pcode desc limit ? ) t1 left join lottery_period_ext on lottery_period_ext.lottery_id = t1.lottery_id and lottery_period_ext.pcode = t1.pcode order by lottery_period_ext.sort_num";
    private static final String SQL_PERIOD_EXT_DEL_BY_PCODE = "delete from lottery_period_ext where lottery_id = ? and pcode = ?";
    private static final String SQL_PERIOD_EXT_INSERT = "insert into lottery_period_ext (lottery_id,pcode,data_type,name,sort_num,int_val,str_val)values(?,?,?,?,?,?,?)";

    private static final String SQL_TEST = "SELECT * from lottery_period limit 1";

    private static final String SQL_CMD_TIMER_FIND_ALL = "SELECT * FROM CMD_TIMER ORDER BY SORT_NUM";
    private static final String SQL_CMD_TIMER_INSERT = "INSERT INTO CMD_TIMER (UID,NAME,GROUP_CODE,TRIGGER_TYPE,TRIGGER_EXPR,CMD_TYPE,CONTENT,SORT_NUM,BEFORE_URL,AFTER_URL,TRIGGER_DELAY)values(?,?,?,?,?,?,?,?,?,?,?)";
    private static final String SQL_DELETE_ALL_CMD_TIMER = "DELETE FROM CMD_TIMER";
    private static final String SQL_DELETE_CMD_TIMER_BY_ID = "DELETE FROM CMD_TIMER WHERE UID = ?";
    private static final String SQL_DELETE_CMD_TIMER_BY_GROUP = "DELETE FROM CMD_TIMER WHERE GROUP_CODE = ?";

    private static final String SQL_CMD_LOG_INSERT = "INSERT INTO CMD_LOG (UID,CMD_ID,CMD_TYPE,SENDER_ID,ADD_TIME)values(?,?,?,?,?)";
    private static final String SQL_CMD_LOG_COUNT_BY_CMD_ID = "SELECT COUNT(*) QTY FROM CMD_LOG WHERE CMD_ID = ?";
    private static final String SQL_CMD_LOG_DELETE_BY_BEFORE_ADD_TIME = "DELETE FROM CMD_LOG WHERE ADD_TIME < ?";

    /**
     * Used as both the idle and the active limit of the pool, so at most this many connections are
     * open at once.
     */
    private int MAX_COUNT = 6;

    public DatabaseManager() {

    }

    /**
     * Fetched from the global bean factory on first use and cached.
     */
    public WorkspaceService getWorkspaceService() {
        if (workspaceService == null) {
            workspaceService = BeanFactoryUtils.getBeanFactory().getBean("workspaceService", WorkspaceService.class);
        }
        return workspaceService;
    }

    /**
     * 重置数据库
     *
     * @throws SQLException
     */
    public void reset() throws IOException, SQLException {
        Connection conn = getConnection();
        try {
            Statement stmt = conn.createStatement();
            initDB(stmt);
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection(conn);
        }
    }

    private void initDB(Statement stmt) throws IOException, SQLException {
        // The script is read as UTF-8 from the classpath and split on a semicolon followed by a
        // line break, so "create table a(x int);\n  create table b(y int)" gives two statements; a
        // semicolon with no line break after it stays inside one statement.
        String initSql = IOUtils.toString(DatabaseManager.class.getResourceAsStream("/cn/mimetia/echart/core/sql/init.sql"), "UTF-8");
        String[] sqls = initSql.split(";\\s*\\n\\s*");
        for (String sql : sqls) {
            stmt.execute(sql);
        }
    }

    /**
     * 获取数据源
     *
     * @return
     */
    private BasicDataSource getBasicDataSource() {
        if (basicDataSource == null) {
            File dbFile = new File(getWorkspaceService().getFilesDir(), "db/echart");
            if (!dbFile.exists()) {
                // Creates the db directory so H2 can create its files in it.
                dbFile.getParentFile().mkdirs();
            }
            String connectionUrl = "jdbc:h2:" + dbFile.getAbsolutePath();
            basicDataSource = new BasicDataSource();
            basicDataSource.setDriverClassName(DRIVER_CLASS);
            basicDataSource.setUrl(connectionUrl);
            basicDataSource.setUsername("sa");
            basicDataSource.setPassword("");
            //配置属性
            //最小连接数
            basicDataSource.setMinIdle(1);
            //最大连接数
            basicDataSource.setMaxIdle(MAX_COUNT);
            basicDataSource.setMaxActive(MAX_COUNT);
            //连接等待时间
            basicDataSource.setMaxWait(5000);
            // Pool settings: one idle connection kept, borrowers wait up to 5000 ms when all are
            // in use, and the idle evictor runs every 300000 ms.
            basicDataSource.setTimeBetweenEvictionRunsMillis(300000);
        }
        return basicDataSource;
    }

    /**
     * 获取数据连接
     *
     * @return
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        return getBasicDataSource().getConnection();
    }

    /**
     * 关闭连接
     *
     * @param conn
     * @throws SQLException 异常
     */
    public void closeConnection(Connection conn) throws SQLException {
        conn.close();
    }


    /**
     * 执行sql语句
     *
     * @param sql sql语句
     * @return 是否返回结果集
     */
    public boolean executeUpdate(String sql) throws SQLException {
        return executeUpdate(sql, null);
    }

    /**
     * 执行更新，可指定连接
     *
     * @param sql
     * @param connection
     * @return
     * @throws SQLException
     */
    public boolean executeUpdate(String sql, Connection connection) throws SQLException {
        Connection conn;
        boolean isCallerConnection = false;
        if (connection == null) {
            conn = getConnection();
        } else {
            conn = connection;
            isCallerConnection = true;
        }

        try {
            Statement stmt = conn.createStatement();
            boolean success = stmt.execute(sql);
            stmt.close();
            return success;
        } finally {
            if (!isCallerConnection) {
                closeConnection(conn);
            }
        }
    }

    /**
     * 查询记录
     **/
    public List<Map<String, Object>> findList(String sql) throws SQLException {
        Connection conn = getConnection();
        List<Map<String, Object>> array = new ArrayList<>();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData metaData = rs.getMetaData();
            int columns = metaData.getColumnCount();
            if (columns == 0) return null;
            String[] columnNames = new String[columns];
            for (int i = 0; i < columns; ) {
                // Advances i before use because JDBC columns are numbered from 1 while the array
                // is indexed from 0.
                String name = metaData.getColumnLabel(++i);
                columnNames[i - 1] = metaData.getColumnName(i);
            }
            while (rs.next()) {
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < columns; ) {
                    String key = columnNames[i];
                    Object object = rs.getString(++i);
                    map.put(key, object);
                }
                array.add(map);
            }
            rs.close();
            stmt.close();
        } finally {
            closeConnection(conn);
        }
        return array;
    }

    /**
     * 查询记录
     **/
    public DatabaseExecuteResult executeQuery(String sql) throws SQLException {
        Connection conn = getConnection();
        DatabaseExecuteResult databaseExecuteResult = new DatabaseExecuteResult();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData metaData = rs.getMetaData();
            int columns = metaData.getColumnCount();
            if (columns == 0) return null;

            String[] columnLabels = new String[columns];
            String[] columnNames = new String[columns];
            for (int i = 0; i < columns; ) {
                String label = metaData.getColumnLabel(++i);
                String name = metaData.getColumnName(i);
                columnNames[i - 1] = name;
                columnLabels[i - 1] = label;
            }
            databaseExecuteResult.setColumnLables(columnLabels);
            databaseExecuteResult.setColumnNames(columnNames);
            List<Object[]> array = new ArrayList<>();
            while (rs.next()) {
                Object[] objects = new Object[columns];
                for (int i = 0; i < columns; ) {
                    objects[i] = rs.getString(++i);
                }
                array.add(objects);
            }
            databaseExecuteResult.setRecords(array);
            rs.close();
            stmt.close();
        } finally {
            closeConnection(conn);
        }
        return databaseExecuteResult;
    }

    /**
     * 往前查询数据
     *
     * @param pcode  期号
     * @param count  数量
     * @param lotteryId 开奖种类
     * @return
     * @throws SQLException
     */
    public List<LotteryPeriodVo> findPrevForView(String lotteryId, String pcode, int count) throws SQLException {
        // 单引号转义，避免拼接的期号破坏语句
        return findBySQL("select * from lottery_period where pcode < '" + StringUtils.replace(pcode, "'", "''") + "' and lottery_id = ? order by pcode DESC limit ?", lotteryId, count, null);
    }

    /**
     * 查询期号
     *
     * @param lotteryId
     * @param count
     * @return
     * @throws SQLException
     */
    public List<LotteryPeriodVo> findPeriodForView(String lotteryId, int count) throws SQLException {
        ViewDataConf viewDataConf = getViewDataConf();
        String type = null;
        String value = null;
        if (viewDataConf != null) {
            type = viewDataConf.getType();
            value = viewDataConf.getValue();
        }
        if (StringUtils.isEmpty(type) || (VIEW_DATA_TYPE_OTHER.equals(type) && StringUtils.isEmpty(value))) {
            type = VIEW_DATA_TYPE_LATEST;
        }
        List<LotteryPeriodVo> periodVoList;
        if (VIEW_DATA_TYPE_LATEST.equals(type)) {
            periodVoList = findLast(lotteryId, count);
        } else if (VIEW_DATA_TYPE_TODAY.equals(type)) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            java.util.Date now = calendar.getTime();
            String nowDateStr = simpleDateFormat.format(now);
            // Matches codes that begin with today's date in yyyyMMdd form followed by a dash. This
            // SQL has only one parameter, so findBySQL does not apply count and every matching
            // period is returned.
            periodVoList = findBySQL("select * from lottery_period where pcode like '" + nowDateStr + "-%' and lottery_id = ? order by pcode desc", lotteryId, count, null);
        } else if (VIEW_DATA_TYPE_YESTERDAY.equals(type)) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            java.util.Date yesterday = calendar.getTime();
            String yesterdayDateStr = simpleDateFormat.format(yesterday);
            periodVoList = findBySQL("select * from lottery_period where pcode like '" + yesterdayDateStr + "-%' and lottery_id = ? order by pcode desc", lotteryId, count, null);
        } else if (VIEW_DATA_TYPE_OTHER.equals(type)) {
            if (StringUtils.isEmpty(value)) {
                periodVoList = findLast(lotteryId, count);
            } else {
                // For other, the stored value is itself the SQL; it is run on its own connection
                // which is closed here once the query is done.
                Connection connection = getConnection();
                try {
                    Map<String, String> argMap = new HashMap<>();
                    // A placeholder such as {dateString:-1,yyyyMMdd} becomes the date one day
                    // before now in that pattern, and {dateString:0,MMdd} gives today's month and
                    // day. The day offset must fit an int and the pattern must be a valid
                    // SimpleDateFormat pattern, or the query fails with an exception.
                    Pattern pattern = Pattern.compile("\\{dateString\\:(-?\\d+),([^}]+)\\}");
                    Matcher matcher = pattern.matcher(value);
                    while (matcher.find()) {
                        String key = matcher.group(0);
                        // The whole placeholder text is the key, so a placeholder used several
                        // times is computed once and every copy is replaced with the same value.
                        if (argMap.containsKey(key)) {
                            continue;
                        }
                        String group1 = matcher.group(1);
                        String group2 = matcher.group(2);
                        int dayNum = Integer.parseInt(group1);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
                        java.util.Date day = calendar.getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(group2);
                        String replaceValue = simpleDateFormat.format(day);
                        argMap.put(key, replaceValue);
                    }
                    if (!argMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : argMap.entrySet()) {
                            value = value.replace(entry.getKey(), entry.getValue());
                        }
                    }
                    periodVoList = findBySQL(value, lotteryId, count, connection);
                } finally {
                    closeConnection(connection);
                }
            }
        } else {
            periodVoList = findLast(lotteryId, count);
        }
        return periodVoList;
    }

    /**
     * 根据sql查询所有的期号
     *
     * @param sql
     * @param connection
     * @return
     */
    public List<LotteryPeriodVo> findBySQL(String sql, String lotteryId, int maxCount, Connection connection) throws SQLException {
        Connection conn = connection;
        boolean isCallerConnection = false;
        if (conn == null) {
            conn = getConnection();
        } else {
            isCallerConnection = true;
        }
        List<LotteryPeriodVo> periodVoList = new ArrayList<>();
        try {
            PreparedStatement psmt = conn.prepareStatement(sql);
            // Counting the parameters lets the same method serve queries that end in "limit ?" and
            // queries that return every match.
            int count = psmt.getParameterMetaData().getParameterCount();
            int i = 0;
            psmt.setString(++i, lotteryId);
            if (count > 1) {
                psmt.setInt(++i, maxCount);
            }
            ResultSet rs = psmt.executeQuery();
            while (rs.next()) {
                LotteryPeriodVo lotteryPeriodVo = new LotteryPeriodVo();
                lotteryPeriodVo.setPcode(rs.getString("pcode"));
                lotteryPeriodVo.setLotteryId(rs.getString("lottery_id"));
                lotteryPeriodVo.setScode(rs.getString("scode"));
                lotteryPeriodVo.setSnum(rs.getInt("snum"));
                lotteryPeriodVo.setOpenTime(rs.getTimestamp("open_time"));
                lotteryPeriodVo.setOpenCodes(rs.getString("open_codes"));
                periodVoList.add(lotteryPeriodVo);
            }
            rs.close();
            psmt.close();
        } finally {
            if (!isCallerConnection) {
                closeConnection(conn);
            }
        }
        return periodVoList;
    }

    /**
     * 查询范围内已存在的期号
     *
     * @param lotteryId
     * @param startPcode
     * @param endPcode
     * @param connection
     * @return
     * @throws SQLException
     */
    public Set<String> findPcodeByRange(String lotteryId, String startPcode, String endPcode, Connection connection) throws SQLException {
        Connection conn = connection;
        boolean isCallerConnection = false;
        if (conn == null) {
            conn = getConnection();
        } else {
            isCallerConnection = true;
        }
        Set<String> pcodeList = new HashSet<>();
        try {
            PreparedStatement psmt = conn.prepareStatement("select pcode from lottery_period where lottery_id = ? and pcode >= ? and pcode <= ?");
            int i = 0;
            psmt.setString(++i, lotteryId);
            psmt.setString(++i, startPcode);
            psmt.setString(++i, endPcode);
            ResultSet resultSet = psmt.executeQuery();
            while (resultSet.next()) {
                pcodeList.add(resultSet.getString("pcode"));
            }
            resultSet.close();
            psmt.close();
        } finally {
            if (!isCallerConnection) {
                closeConnection(conn);
            }
        }
        return pcodeList;
    }

    /**
     * 查询最新的数据
     *
     * @param lotteryId   开奖种类
     * @param maxCount 查询数量
     * @return
     */
    public List<LotteryPeriodVo> findLast(String lotteryId, int maxCount) throws SQLException {
        return findBySQL(SQL_PERIOD_FIND_LAST, lotteryId, maxCount, null);
    }

    /**
     * 查询系统配置表数据
     *
     * @param uid
     * @return
     */
    public String getSysConfigValue(String uid) throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement(SQL_GET_SYS_CONFIG_VALUE_BY_UID);
            psmt.setString(1, uid);
            ResultSet resultSet = psmt.executeQuery();
            String value = null;
            if (resultSet.next()) {
                value = resultSet.getString(1);
            }
            resultSet.close();
            psmt.close();
            return value;
        } finally {
            closeConnection(connection);
        }
    }

    public Map<String, String> findSysConfigForMap() throws SQLException {
        Connection connection = getConnection();
        Map<String, String> map = new HashMap<>();
        try {
            PreparedStatement psmt = connection.prepareStatement("SELECT uid,value from sys_config");
            ResultSet resultSet = psmt.executeQuery();
            while (resultSet.next()) {
                String uid = resultSet.getString(1);
                String value = resultSet.getString(2);
                map.put(uid, value);
            }
            resultSet.close();
            psmt.close();
        } finally {
            closeConnection(connection);
        }
        return map;
    }

    /**
     * 插入系统配置表
     *
     * @param uid
     * @param value
     * @throws SQLException
     */
    public void setSysConfigValue(String uid, String value) throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement(SQL_DEL_SYS_CONFIG_VALUE_BY_UID);
            psmt.setString(1, uid);
            psmt.execute();
            psmt.close();
            psmt = connection.prepareStatement(SQL_ADD_SYS_CONFIG_VALUE);
            psmt.setString(1, uid);
            psmt.setString(2, value);
            psmt.execute();
            psmt.close();
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * 删除系统配置表
     *
     * @param uid
     * @throws SQLException
     */
    public void deleteSysConfigValue(String uid) throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement(SQL_DEL_SYS_CONFIG_VALUE_BY_UID);
            psmt.setString(1, uid);
            psmt.execute();
            psmt.close();
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * 删除所有系统配置表
     *
     * @throws SQLException
     */
    public void deleteAllSysConfig() throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement(SQL_DEL_ALL_SYS_CONFIG);
            psmt.execute();
            psmt.close();
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * 获取视图指定数据
     *
     * @return
     * @throws SQLException
     */
    public ViewDataConf getViewDataConf() throws SQLException {
        String type = getSysConfigValue(SYS_CONFIG_VIEW_DATA_TYPE);
        String value = getSysConfigValue(SYS_CONFIG_VIEW_DATA_VALUE);
        return new ViewDataConf(type, value);
    }

    /**
     * 更改指定显示的数据
     *
     * @param viewDataConf
     * @throws SQLException
     */
    public void updateViewDataConf(ViewDataConf viewDataConf) throws SQLException {
        if (viewDataConf == null) {
            return;
        }
        setSysConfigValue(SYS_CONFIG_VIEW_DATA_TYPE, viewDataConf.getType());
        setSysConfigValue(SYS_CONFIG_VIEW_DATA_VALUE, viewDataConf.getValue());
    }

    /**
     * 获取最后一期
     *
     * @param lotteryId
     * @return
     * @throws SQLException
     */
    public LotteryPeriodVo getLastPeriod(String lotteryId) throws SQLException {
        // The limit parameter is 1, so the list holds at most the newest period.
        List<LotteryPeriodVo> list = findBySQL("select * from lottery_period where  lottery_id = ? order by pcode DESC limit ?", lotteryId, 1, null);
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * 根据期号获取开奖号码
     *
     * @param lotteryId
     * @param pcode
     * @return
     */
    public String getOpenCodesByPcode(String lotteryId, String pcode) throws SQLException {
        String openCodes = null;
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement("select * from lottery_period where lottery_id = ? and pcode = ?");
            int i = 0;
            psmt.setString(++i, lotteryId);
            psmt.setString(++i, pcode);
            ResultSet rs = psmt.executeQuery();
            while (rs.next()) {
                openCodes = rs.getString("open_codes");
                break;
            }
            rs.close();
            psmt.close();
        } finally {
            closeConnection(connection);
        }

        return openCodes;
    }

    public void deletePeriodByPcode(String lotteryId, String pcode) throws SQLException {
        Connection connection = getConnection();
        try {
            PreparedStatement psmt = connection.prepareStatement(SQL_PERIOD_DEL_BY_PCODE);
            int i = 0;
            psmt.setString(++i, lotteryId);
            psmt.setString(++i, pcode);
            psmt.execute();
            psmt.close();
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * The overloads default isModify to true, which replaces stored periods, and extList to null,
     * which adds no extension rows.
     */
    public int addAllPeriod(String lotteryId, List<LotteryPeriodVo> list) throws SQLException {
        return addAllPeriod(lotteryId, list, null);
    }

    public int addAllPeriod(boolean isModify, String lotteryId, List<LotteryPeriodVo> list) throws SQLException {
        return addAllPeriod(isModify, lotteryId, list, null);
    }

    public int addAllPeriod(String lotteryId, List<LotteryPeriodVo> list, List<LotteryPeriodExt> extList) throws SQLException {
        return addAllPeriod(true, lotteryId, list, extList);
    }

    /**
     * Writes a batch of periods in one transaction and returns how many were inserted. Empty or
     * null input returns 0 without firing an event. With isModify true every incoming code is
     * first deleted from both the period and extension tables, so extension rows of those periods
     * are removed even when extList is null. With isModify false, codes already stored are dropped
     * from the input and nothing is deleted. Duplicate codes in the input are not removed before
     * insert.
     */
    public int addAllPeriod(boolean isModify, String lotteryId, List<LotteryPeriodVo> list, List<LotteryPeriodExt> extList) throws SQLException {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("开始批量更新期数");
        }
        long startTime = System.currentTimeMillis();
        String minPcode = null;
        String maxPcode = null;
        Connection connection = getConnection();
        try {
            Set<String> pcodeList = new HashSet<>();

            for (LotteryPeriodVo lotteryPeriodVo : list) {
                String pcode = lotteryPeriodVo.getPcode();
                pcodeList.add(pcode);
                // Codes are compared as text: for input codes B, A and C, minPcode ends as A and
                // maxPcode as C, and the range A to C is then checked for stored codes.
                if (minPcode == null || minPcode.compareTo(pcode) > 0) {
                    minPcode = pcode;
                }
                if (maxPcode == null || maxPcode.compareTo(pcode) <= 0) {
                    maxPcode = pcode;
                }
            }
            if (!isModify) {
                // 不覆盖的情况下，把存在的期号移除
                pcodeList.clear();
                Set<String> existsPcodeList = findPcodeByRange(lotteryId, minPcode, maxPcode, connection);
                List<LotteryPeriodVo> newPeriodVoList = new ArrayList<>(list);
                Iterator<LotteryPeriodVo> iterator = newPeriodVoList.iterator();
                while (iterator.hasNext()) {
                    LotteryPeriodVo lotteryPeriodVo = iterator.next();
                    String pcode = lotteryPeriodVo.getPcode();
                    if (existsPcodeList.contains(pcode)) {
                        iterator.remove();
                    }
                }
                list = newPeriodVoList;
                // The extension rows of those periods stay as stored too.
                if (extList != null) {
                    List<LotteryPeriodExt> newExtList = new ArrayList<>(extList);
                    Iterator<LotteryPeriodExt> extIterator = newExtList.iterator();
                    while (extIterator.hasNext()) {
                        if (existsPcodeList.contains(extIterator.next().getPcode())) {
                            extIterator.remove();
                        }
                    }
                    extList = newExtList;
                }
            }
            // When every incoming code was already stored, no transaction is opened, 0 is
            // returned, and the event below still fires.
            if (!list.isEmpty()) {
                // Autocommit is switched off so deletes and inserts commit together; any failure
                // rolls all of them back and is rethrown, and the previous mode is restored before
                // the connection goes back to the pool.
                boolean autoCommit = connection.getAutoCommit();
                connection.setAutoCommit(false);
                try {
                    deletePeriodByPcodes(connection, lotteryId, pcodeList);
                    deletePeriodExtByPcodes(connection, lotteryId, pcodeList);
                    addAllPeriod(connection, lotteryId, list);
                    addAllPeriodExt(connection, lotteryId, extList);
                    connection.commit();
                } catch (Exception ex) {
                    connection.rollback();
                    throw ex;
                } finally {
                    connection.setAutoCommit(autoCommit);
                }
            }
        } finally {
            closeConnection(connection);
        }
        // Counts periods after filtering, so in non-overwrite mode stored codes are not counted.
        int addedCount = list.size();
        // The event carries the lottery id and the smallest incoming code, taken before any
        // filtering, so listeners can refresh from that point on.
        LotteryPeriodVo lotteryPeriodVo = new LotteryPeriodVo();
        lotteryPeriodVo.setPcode(minPcode);
        lotteryPeriodVo.setLotteryId(lotteryId);
        eventManager.fireEvent("LOTTERY_PERIOD_UPDATE", lotteryPeriodVo);
        if (logger.isDebugEnabled()) {
            logger.debug("批量更新期数完成，耗时：" + (System.currentTimeMillis() - startTime));
        }
        return addedCount;
    }

    /**
     * Sends inserts in batches of 20: for 45 rows the batch runs after rows 20 and 40, and the
     * final call sends the remaining 5. A row without its own lottery id takes the method
     * argument, and a row without an open time takes one shared timestamp taken when the method
     * starts.
     */
    private void addAllPeriod(Connection connection, String lotteryId, List<LotteryPeriodVo> list) throws SQLException {
        if (list == null || list.isEmpty()) {
            return;
        }
        PreparedStatement stmt = connection.prepareStatement(SQL_PERIOD_INSERT);
        Date now = new Date();
        int count = 0;
        for (LotteryPeriodVo periodVo : list) {
            String lotteryIdForSave = periodVo.getLotteryId();
            if (StringUtils.isEmpty(lotteryIdForSave)) {
                lotteryIdForSave = lotteryId;
            }
            stmt.setString(1, lotteryIdForSave);
            stmt.setString(2, periodVo.getPcode());
            stmt.setString(3, periodVo.getScode());
            stmt.setInt(4, periodVo.getSnum());
            stmt.setString(5, periodVo.getOpenCodes());
            stmt.setTimestamp(6, new Timestamp((periodVo.getOpenTime() == null ? now : periodVo.getOpenTime()).getTime()));

            stmt.addBatch();
            if (++count % 20 == 0) {
                stmt.executeBatch();
            }
        }
        if (count > 0) {
            stmt.executeBatch();
        }
        stmt.close();
    }

    /**
     * Same batching of 20 as the insert; deletes every period row for each given code of this
     * lottery.
     */
    private void deletePeriodByPcodes(Connection connection, String lotteryId, Set<String> pcodes) throws SQLException {
        if (pcodes == null || pcodes.isEmpty()) {
            return;
        }
        PreparedStatement stmt = connection.prepareStatement(SQL_PERIOD_DEL_BY_PCODE);
        int count = 0;
        for (String pcode : pcodes) {
            stmt.setString(1, lotteryId);
            stmt.setString(2, pcode);
            stmt.addBatch();
            if (++count % 20 == 0) {
                stmt.executeBatch();
            }
        }
        if (count > 0) {
            stmt.executeBatch();
        }
        stmt.close();
    }

    /**
     * Mirrors deletePeriodByPcodes for lottery_period_ext, so a replaced period loses all its old
     * extension rows.
     */
    private void deletePeriodExtByPcodes(Connection connection, String lotteryId, Set<String> pcodes) throws SQLException {
        if (pcodes == null || pcodes.isEmpty()) {
            return;
        }
        PreparedStatement stmt = connection.prepareStatement(SQL_PERIOD_EXT_DEL_BY_PCODE);
        int count = 0;
        for (String pcode : pcodes) {
            stmt.setString(1, lotteryId);
            stmt.setString(2, pcode);
            stmt.addBatch();
            if (++count % 20 == 0) {
                stmt.executeBatch();
            }
        }
        if (count > 0) {
            stmt.executeBatch();
        }
        stmt.close();
    }

    /**
     * Every row is saved under the lottery id given to the method, whatever the extension object
     * holds; batching is the same as for periods.
     */
    private void addAllPeriodExt(Connection connection, String lotteryId, List<LotteryPeriodExt> extList) throws SQLException {
        if (extList == null || extList.isEmpty()) {
            return;
        }
        PreparedStatement stmt = connection.prepareStatement(SQL_PERIOD_EXT_INSERT);
        int count = 0;
        for (LotteryPeriodExt periodExt : extList) {
            stmt.setString(1, lotteryId);
            stmt.setString(2, periodExt.getPcode());
            stmt.setString(3, periodExt.getDataType());
            stmt.setString(4, periodExt.getName());
            stmt.setInt(5, periodExt.getSortNum());
            stmt.setInt(6, periodExt.getIntVal());
            stmt.setString(7, periodExt.getStrVal());
            stmt.addBatch();
            if (++count % 20 == 0) {
                stmt.executeBatch();
            }
        }
        if (count > 0) {
            stmt.executeBatch();
        }
        stmt.close();
    }

    /**
     * Joins codes with commas, so {"01","02"} gives "01,02"; an empty array makes deleteCharAt
     * receive -1 and throw StringIndexOutOfBoundsException.
     */
    private String getOpenCodeStr(String[] openCodes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String openCode : openCodes) {
            stringBuilder.append(openCode);
            stringBuilder.append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * 检查是否需要重置数据库
     *
     * @param lotteryId 开奖种类
     * @throws SQLException 异常
     * @throws IOException  异常
     */
    public void checkForReset(String lotteryId) throws IOException, SQLException {
        boolean isDelete = true;
        try {
            String value = getSysConfigValue(SYS_CONFIG_UID_DB_SCHEMA_VERSION);
            isDelete = !DB_SCHEMA_VERSION_STR.equals(value);
        } catch (Exception ex) {
        }
        if (isDelete) { // 表结构修改的情况下，需要重置表
            reset();
        }
    }

    public UserConfHandler getUserConfHandler() {
        return userConfHandler;
    }

    /**
     * Runs once the bean factory has loaded; until it does, eventManager is null. A missing
     * lotteryId setting is filled with "ssq" and saved back before the schema check, and a failed
     * check is only printed so startup continues.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        eventManager = beanFactory.getBean(cn.mimetia.echart.core.event.EventManager.class);
        userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
        String lotteryId = userConfHandler.getString("lotteryId", "");
        if (lotteryId.isEmpty()) {
            lotteryId = "ssq";
            userConfHandler.putString("lotteryId", lotteryId);
        }
        try {
            checkForReset(lotteryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every timer in SORT_NUM order, each column copied into its matching property.
     */
    public List<CmdTimerVo> findCmdTimer() throws SQLException {
        Connection conn = getConnection();
        List<CmdTimerVo> cmdTimerVoList = new ArrayList<>();
        try {
            PreparedStatement psmt = conn.prepareStatement(SQL_CMD_TIMER_FIND_ALL);
            ResultSet resultSet = psmt.executeQuery();
            while (resultSet.next()) {
                CmdTimerVo cmdTimerVo = new CmdTimerVo();
                cmdTimerVo.setUid(resultSet.getString("UID"));
                cmdTimerVo.setName(resultSet.getString("NAME"));
                cmdTimerVo.setBeforeUrl(resultSet.getString("BEFORE_URL"));
                cmdTimerVo.setAfterUrl(resultSet.getString("AFTER_URL"));
                cmdTimerVo.setTriggerDelay(resultSet.getString("TRIGGER_DELAY"));
                cmdTimerVo.setGroupCode(resultSet.getString("GROUP_CODE"));
                cmdTimerVo.setTriggerType(resultSet.getInt("TRIGGER_TYPE"));
                cmdTimerVo.setTriggerExpr(resultSet.getString("TRIGGER_EXPR"));
                cmdTimerVo.setCmdType(resultSet.getInt("CMD_TYPE"));
                cmdTimerVo.setContent(resultSet.getString("CONTENT"));
                cmdTimerVo.setSortNum(resultSet.getInt("SORT_NUM"));
                cmdTimerVoList.add(cmdTimerVo);
            }
            resultSet.close();
            psmt.close();
        } finally {
            closeConnection(conn);
        }
        return cmdTimerVoList;
    }

    /**
     * Either wipes all timers or deletes only the listed groups, then writes the given timers on
     * the same connection. The steps are not wrapped in a transaction, so a failure part way
     * leaves earlier deletes in place.
     */
    public void saveCmdTimer(SaveCmdTimerVo saveCmdTimerVo) throws SQLException {
        Connection conn = getConnection();
        try {
            // 清空之前的数据
            if (saveCmdTimerVo.isClearAll()) {
                deleteAllCmdTimer(conn);
            } else {
                if (!ArrayUtils.isEmpty(saveCmdTimerVo.getClearGroups())) {
                    for (String group : saveCmdTimerVo.getClearGroups()) {
                        deleteCmdTimerByGroup(group, conn);
                    }
                }
            }
            addCmdTimer(saveCmdTimerVo.getTimers(), conn);
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Removes log rows added strictly before the given time; any error, including a null time, is
     * printed and swallowed rather than thrown.
     */
    public void deleteCmdLog(java.util.Date beforeAddTime) throws SQLException {
        Connection conn = getConnection();
        try {
            PreparedStatement psmt = conn.prepareStatement(SQL_CMD_LOG_DELETE_BY_BEFORE_ADD_TIME);
            psmt.setTimestamp(1, new java.sql.Timestamp(beforeAddTime.getTime()));
            psmt.execute();
            psmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Records a command once per command uid. It returns false for a null command or empty uid,
     * when a row for that uid already exists, or on any error; true only after a new row is
     * written with a random uid and the current time.
     */
    public boolean addCmdLog(Cmd cmd) throws SQLException {
        if (cmd == null || StringUtils.isEmpty(cmd.getUid())) {
            return false;
        }
        Connection conn = getConnection();
        try {
            String cmdId = cmd.getUid();
            long qty = 0;
            PreparedStatement psmt = conn.prepareStatement(SQL_CMD_LOG_COUNT_BY_CMD_ID);
            psmt.setString(1, cmdId);
            ResultSet rs = psmt.executeQuery();
            if (rs.next()) {
                qty = rs.getLong(1);
            }
            rs.close();
            psmt.close();
            if (qty > 0) {
                return false;
            }
            String uid = RandomUtils.randomUUID();
            psmt = conn.prepareStatement(SQL_CMD_LOG_INSERT);
            psmt.setString(1, uid);
            psmt.setString(2, cmdId);
            psmt.setInt(3, cmd.getType());
            psmt.setString(4, cmd.getSenderId());
            psmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
            psmt.execute();
            psmt.close();
        } catch (Exception ex) {
            return false;
        } finally {
            closeConnection(conn);
        }
        return true;
    }

    /**
     * Each timer's old row, found by uid, is deleted before it is inserted, so saving replaces
     * existing timers. Both batches flush every 20 timers, deletes before inserts, so a replaced
     * row is gone before its new copy arrives.
     */
    private void addCmdTimer(List<CmdTimerVo> timers, Connection conn) throws SQLException {
        if (CollectionUtils.isEmpty(timers)) {
            return;
        }
        PreparedStatement deletePsmt = conn.prepareStatement(SQL_DELETE_CMD_TIMER_BY_ID);
        PreparedStatement insertPsmt = conn.prepareStatement(SQL_CMD_TIMER_INSERT);
        int count = 0;
        for (CmdTimerVo cmdTimerVo : timers) {
            deletePsmt.setString(1, cmdTimerVo.getUid());
            deletePsmt.addBatch();
            insertPsmt.setString(1, cmdTimerVo.getUid());
            insertPsmt.setString(2, cmdTimerVo.getName());
            insertPsmt.setString(3, cmdTimerVo.getGroupCode());
            insertPsmt.setInt(4, cmdTimerVo.getTriggerType());
            insertPsmt.setString(5, cmdTimerVo.getTriggerExpr());
            insertPsmt.setInt(6, cmdTimerVo.getCmdType());
            insertPsmt.setString(7, cmdTimerVo.getContent());
            insertPsmt.setInt(8, cmdTimerVo.getSortNum());
            insertPsmt.setString(9, cmdTimerVo.getBeforeUrl());
            insertPsmt.setString(10, cmdTimerVo.getAfterUrl());
            insertPsmt.setString(11, cmdTimerVo.getTriggerDelay());
            insertPsmt.addBatch();
            if (++count % 20 == 0) {
                deletePsmt.executeBatch();
                insertPsmt.executeBatch();
            }
        }
        if (count > 0) {
            deletePsmt.executeBatch();
            insertPsmt.executeBatch();
        }
        deletePsmt.close();
        insertPsmt.close();
    }

    /**
     * Runs on the caller's connection, which stays open.
     */
    private void deleteCmdTimerByGroup(String group, Connection conn) throws SQLException {
        PreparedStatement psmt = conn.prepareStatement(SQL_DELETE_CMD_TIMER_BY_GROUP);
        psmt.setString(1, group);
        psmt.execute();
        psmt.close();
    }

    private void deleteAllCmdTimer(Connection conn) throws SQLException {
        // Passes the connection through so executeUpdate does not close it while saveCmdTimer
        // still needs it.
        executeUpdate(SQL_DELETE_ALL_CMD_TIMER, conn);
    }

}
