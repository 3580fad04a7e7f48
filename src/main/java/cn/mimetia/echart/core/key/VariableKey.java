/*
 * Holds the names of stored variables. The string value is the real key, and the values do not
 * follow one style: camelCase such as "lastPeriod", snake_case such as "client_id", and prefixed
 * forms such as "debug_serverUrl" and "web_last_period_code". Code that reads or writes a variable
 * has to use these constants so that its key matches exactly.
 */
package cn.mimetia.echart.core.key;

public interface VariableKey {

    String CLIENT_ID = "client_id";
    /**
     * A different key from LOTTERY_LIST ("lotteryList"), although both hold lottery lists. Each
     * needs its own reads and writes.
     */
    String LOTTERY = "conf_lottery"; // 彩种列表
    String CHART_LIST = "chartList";// 图表列表
    String PERIOD_INFO = "periodInfo";// 期数详情
    String PLAY_VIDEO_FRAME_CONF = "playVideoFrameConf";// 视频帧配置
    String DEBUG_SERVER_URL = "debug_serverUrl"; // 调试服务端
    String SERVER_URL_DATA = "serverUrlData"; // 服务端url
    String LAST_PERIOD = "lastPeriod"; // 最后期数
    /**
     * Stored apart from LAST_PERIOD and from WEB_LAST_PERIOD_CODE, so each is read and written
     * under its own key.
     */
    String LAST_PERIOD_CODE = "lastPeriodCode"; // 最后期号
    String LAST_UPDATE_PERIOD_DATA_ID = "lastUpdatePeriodDataId"; // 最后更新期数据id
    String APP_START_TIME_MILLIS = "appStartTimeMillis"; // 应用启动时间
    String LAST_CMD_TIME = "lastCmdTime"; // 最后指令的时间
    String USER_INFO = "userInfo"; // 用户信息
    String HARDWARE_INFO = "hardwareInfo"; // 硬件信息
    String LOCAL_SOCKET_CLIENT_INFO = "localSocketClientInfo"; // 本地Socket客户端信息
    String SERVER_INFO = "serverInfo"; // 服务端信息
    String WEB_LAST_PERIOD_CODE = "web_last_period_code"; //web最后更新期号
    String WEB_LAST_UPDATE_TIME = "web_last_update_time"; //web最后更新时间
    String IP_INFO = "ipInfo"; //ip地址信息
    String LOTTERY_LIST = "lotteryList"; //彩种列表信息
    String UPDATE_PERIOD_DATA = "updatePeriodData";//修改的最新一期的数据
    String LOAD_SERVER_TEST_COUNT = "loadServerTestCount"; // 加载服务器测试次数
    String HAS_NEW_VERSION = "hasNewVersion"; // 是否有新版本
    String SETTINGS_DATA = "settings_data"; // 设置信息数据
    String LOCATION_INFO = "locationInfo";// 位置基本信息：纬度，经度，街道，城市，地区，细节
    String LOCAL_DEBUG = "local_debug"; // 本地调试
    String IS_LOAD_SERVER_SUCCESS = "isLoadServerSuccess"; // 是否加载服务端成功
    String VERSION_INFO = "versionInfo"; // 版本信息
    String NOTICE_AUTO_REPLACE_FRAGMENT = "noticeAutoReplaceFragment"; // 公告自动切换碎片对象
    String PROVINCE_LIST = "provinceList";// 省份列表
    String PRELOAD_STATE = "preloadState";// 预加载状态
}
