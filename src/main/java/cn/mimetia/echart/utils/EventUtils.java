package cn.mimetia.echart.utils;

public class EventUtils {
    /**
     * 事件类型生成Action
     *
     * @param eventType
     * @return
     */
    public static String eventTypeToAction(String eventType) {
        return "cn.mimetia.echart.action." + eventType;
    }

    /**
     * action 解析为eventType
     *
     * @param action
     * @return
     */
    public static String actionToEventType(String action) {
        // Strips the prefix by length alone, without checking it: "cn.mimetia.echart.action.click"
        // gives "click". A shorter string throws StringIndexOutOfBoundsException.
        return action.substring("cn.mimetia.echart.action.".length());
    }

    /**
     * 判断事件类型与Action是否相等
     *
     * @param eventType
     * @param action
     * @return
     */
    public static boolean equalsEventAndAction(String eventType, String action) {
        return eventType.equals(actionToEventType(action));
    }
}
