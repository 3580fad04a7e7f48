/*
 * Holds the names under which beans are registered and looked up, used as the first argument of
 * BeanFactory.getBean(name, type), as the upload and update handlers do. A lookup depends on the
 * exact string value, not on the constant, so changing a value breaks every lookup by that name
 * unless the registration changes with it. Every value is the constant name in camelCase.
 */
package cn.mimetia.echart.core.key;

public interface BeanNameKey {

    String DATA_HOOK_HANDLER_FACTORY = "dataHookHandlerFactory";
    String DATA_HOOK_HANDLER_PROVIDER = "dataHookHandlerProvider";
    String JSON_CMD_EXECUTER = "jsonCmdExecuter";
    String SCHEDULER = "scheduler";
    String COMMON_SERVICE = "commonService";
    String VARIABLE_SERVICE = "variableService";
    /**
     * Used by the upload and upfile handlers to resolve placeholder paths.
     */
    String WORKSPACE_SERVICE = "workspaceService";
    String NATIVE_API = "nativeApi";
    String APP_JAVASCRIPT_HELPER = "appJavaScriptHelper";
    String ENCRYPT_SERVICE = "encryptService";
    String TIMER_SERVICE = "timerService";
    String BASE_OPEN_CODE_SERVICE = "baseOpenCodeService";
    String ARD_ACTIVITY = "ardActivity";
    String ARD_APP = "ardApp";
    String MQTT_SERVICE = "mqttService";
    String SERVICE_CALLER = "serviceCaller";
    String SCHEDULER_HANDLER = "schedulerHandler";
    String SYS_MSG_HANDLER = "sysMsgHandler";
    String APP_STATUS_AWARE = "appStatusAware";
    String EVENT_MANAGER = "eventManager";
    String SYSTEM_CONF_HANDLER = "systemConfHandler";
    String CLIENT_CONF_HANDLER = "clientConfHandler";
    String USER_CONF_HANDLER = "userConfHandler";
    String LOCAL_SYS_CONF_HANDLER = "localSysConfHandler";
    String HTTP_HANDLER = "httpHandler";
    String CMD_EXECUTER_ADAPTER = "cmdExecuterAdapter";
    String BROWSER_AWARE = "browserAware";
    /**
     * Used by UpdateBodyByLastPcodeHttpItemHandler to reach MainHandler.
     */
    String MAIN_HANDLER = "mainHandler";
    String MAIN_CORE_SERVICE = "mainCoreService";
    String SOCKET_CLIENT = "socketClient";
    String CMD_SOCKET_EXECUTER_ADAPTER = "cmdSocketExecuterAdapter";
    String TCP_SERVER = "tcpServer";
    String DATABASE_MANAGER = "databaseManager";
    String MAIN_TASK = "mainTask";
    String CONFIG_PARSER = "configParser";
    String MSG_HANDLER = "msgHandler";
    String NATIVE_DATA_HANDLER = "nativeDataHandler";
    String UDP_SERVER = "udpServer";
    String WX_LOGIN_IMG_HANDLER = "wxLoginImgHandler";
    String WX_ROBOT_CMD_HANDLER = "wxRobotCmdHandler";
    String HTTP_SERVER = "httpServer";
    String AFTER_UPDATE_PERIOD_HANDLER = "afterUpdatePeriodHandler";
    String AFTER_FETCH_NEW_DATA_HANDLER = "afterFetchNewDataHandler";
    String PROTOCOL_CODEC_FACTORY = "protocolCodecFactory";

}
