/*
 * Turns a Cmd into MQTT payload text: JSON of the command preceded by a "<1,type>" header.
 */
package cn.mimetia.echart.msg.mqtt;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.utils.JsonUtils;

/**
 * MQTT数据处理
 */
public class MqttMsgUtils {

	@SuppressWarnings("rawtypes")
	public static String formatCmdToData(Cmd cmd) {
			String strCmd;
			try {
				strCmd = JsonUtils.toJson(cmd);
				StringBuilder builder = new StringBuilder();
				// With type 3 the result is "<1,3>{...json...}".
				builder.append("<").append("1,").append(cmd.getType()).append(">").append(strCmd);
				return builder.toString();
			} catch (Exception e) {
				// Any failure, including in getType, is rethrown unchecked.
				throw new RuntimeException("cmd转换为mqtt数据出错", e);
			}
			
	}
	
	
}
