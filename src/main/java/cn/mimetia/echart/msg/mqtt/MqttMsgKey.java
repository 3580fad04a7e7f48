/*
 * Holds the MQTT topic names and topic templates. Each template carries a ${...} token, and the
 * matching REPLACE_PROP constant is the exact text a caller swaps for a real id to build a
 * concrete topic.
 */
package cn.mimetia.echart.msg.mqtt;

/**
 * MQTT协议数据key
 */
public interface MqttMsgKey {

	public static final String CLIENT_PREFIX = "pctv";
	
	public static final String TOPIC_DEVICE_ALL = "/pcai/device/_all";
	/**
	 * The device id follows CLIENT_PREFIX directly, so deviceId "42" gives "/pcai/device/pctv42".
	 */
	public static final String TPL_TOPIC_DEVICE = "/pcai/device/" + CLIENT_PREFIX + "${deviceId}";
	public static final String TPL_TOPIC_SERVER = "/pcai/server/${serverId}";
	public static final String TPL_TOPIC_LOTTERY = "/pcai/lottery/${lotteryId}";
	public static final String TPL_TOPIC_CLIENT_TYPE = "/pcai/clientType/${clientType}";
	public static final String TPL_TOPIC_CHART = "/pcai/chart/${chartId}";
	
	public static final String REPLACE_PROP_DEVICE_ID = "${deviceId}";
	public static final String REPLACE_PROP_SERVER_ID = "${serverId}";
	public static final String REPLACE_PROP_LOTTERY_ID = "${lotteryId}";
	public static final String REPLACE_PROP_CLIENT_TYPE = "${clientType}";
	public static final String REPLACE_PROP_CHART_ID = "${chartId}";
	
	/**
	 * Charset name kept as a string, for converting payload text to and from bytes.
	 */
	public static final String DATA_CHARSET_NAME = "UTF-8";
	
}
