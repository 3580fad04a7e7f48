package cn.mimetia.echart.core.handler;

import java.util.Map;

/**
 * Device and build identity for the native side; only the device id can be set.
 */
public interface NativeDataHandler {
	String getHandlerType();

	String getDeviceId();

	void setDeviceId(String deviceId);

	int getVersionCode();

	String getVersionName();

	String getHcode();

	int getConfVersionCode();

	String getClientType();

	Map<String, Object> getDeviceInfo();

}
