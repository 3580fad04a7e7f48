package cn.mimetia.echart.ext.handler;

import android.app.Activity;

import cn.mimetia.echart.BuildConfig;
import cn.mimetia.echart.api.key.SocketKey;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.utils.AppUtils;
import cn.mimetia.echart.utils.CommonUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 本机数据：设备ID和hcode存于系统配置，版本取自BuildConfig
 */
public class DefaultNativeDataHandler implements NativeDataHandler {
    // 配置文件版本，与AppUtils.getDeviceInfo中的confVersionCode一致
    private static final int CONF_VERSION_CODE = 33;

    private SystemConfHandler getSystemConfHandler() {
        return BeanFactoryUtils.getBeanFactory().getBean("systemConfHandler", SystemConfHandler.class);
    }

    @Override
    public String getHcode() {
        return getSystemConfHandler().getString("hcode", "");
    }

    @Override
    public String getClientType() {
        return SocketKey.CLIENT_TYPE_CHART_ARD;
    }

    @Override
    public String getHandlerType() {
        return "ard";
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int getConfVersionCode() {
        return CONF_VERSION_CODE;
    }

    @Override
    public Map<String, Object> getDeviceInfo() {
        Activity activity = BeanFactoryUtils.getBeanFactory().getBean("ardActivity", Activity.class);
        return activity == null ? null : AppUtils.getDeviceInfo(activity);
    }

    @Override
    public synchronized void setDeviceId(String deviceId) {
        getSystemConfHandler().putString("deviceId", deviceId);
    }

    // 没有时生成一个并保存
    @Override
    public synchronized String getDeviceId() {
        String deviceId = getSystemConfHandler().getString("deviceId", "");
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.uuid();
            setDeviceId(deviceId);
        }
        return deviceId;
    }
}
