package cn.mimetia.echart.client.handler;

import java.util.Map;

/**
 * 数据访问处理器
 *
 */
public interface NativeDataHandler {
    String getHcode();
    String getClientType();
    String getHandlerType();
    int getVersionCode();
    String getVersionName();
    int getConfVersionCode();
    Map<String,Object> getDeviceInfo();
    /**
     * This is the only setter. Every other value comes from the implementation.
     */
    void setDeviceId(String deviceId);
    String getDeviceId();
}
