/*
 * Supplies every user configuration entry at once as a map keyed by name.
 */
package cn.mimetia.echart.core.handler;

import java.util.Map;

/**
 * 配置数据
 */
public interface UserConfProvider {
	Map<String, ?> getAllConf();
}
