/*
 * Session attribute key for login info, plus two client-type identifiers.
 */
package cn.mimetia.echart.api.key;

public interface SocketKey {
    String SESSION_ATTR_LOGIN_INFO = "loginInfo";

    String CLIENT_TYPE_CHART_ARD = "chart-ard";//图形化
    String CLIENT_TYPE_TOOL_WIN = "tool-win";//工具箱
}
