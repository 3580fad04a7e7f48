/*
 * Appends client identity and signing query parameters to request URLs. formatUrl reads device and
 * version data from NativeDataHandler, the access token and stored city id from SystemConfHandler,
 * the user's lottery, chart, theme and period settings from UserConfHandler, and the cached IpInfo
 * from VariableService, so afterLoadBean must run before the first call. Values are appended as
 * they are, without encoding, as underscore-prefixed parameters. When requested, a second set is
 * added under plain names.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.IpInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.utils.MD5Utils;

import org.apache.commons.lang.StringUtils;

public class EncryptService implements AfterLoadBeanAware {

    private NativeDataHandler nativeDataHandler;

    private SystemConfHandler systemConfHandler;

    private UserConfHandler userConfHandler;

    private VariableService variableService;

    /**
     * Shorthand that also appends the plain-named parameters.
     */
    public String formatUrl(String originalUrl) {
        return formatUrl(originalUrl, true);
    }

    public String formatUrl(String originalUrl, boolean appendPlainParam) {
        StringBuilder realUrlBuilder = new StringBuilder(originalUrl);
        if (originalUrl.indexOf("?") == -1) {
            realUrlBuilder.append("?");
        } else {
            realUrlBuilder.append("&");
        }
        String deviceId = nativeDataHandler.getDeviceId();
        // Only deviceId gets a default; a null hcode, versionName or clientType is appended as the
        // text "null".
        if (deviceId == null) {
            deviceId = "";
        }
        String hcode = nativeDataHandler.getHcode();
        String token = systemConfHandler.getString("accessToken", "");
        String lotteryId = userConfHandler.getString("lotteryId", "");
        String chartId = userConfHandler.getString("chartId", "");
        String themeId = userConfHandler.getString("themeId", "");
        String versionName = nativeDataHandler.getVersionName();
        String clientType = nativeDataHandler.getClientType();
        int versionCode = nativeDataHandler.getVersionCode();
        int periodQty = userConfHandler.getInt("periodQty", 0);
        int confVersionCode = nativeDataHandler.getConfVersionCode();
        // _mm is the MD5 of a fixed prefix joined with the same millisecond value sent as _time,
        // so both come from this single clock read. For example, time 1000 gives the MD5 of the
        // prefix followed by "1000".
        long nowTimeMillis = System.currentTimeMillis();
        String mm = MD5Utils.md5("SIGN_SALT-" + nowTimeMillis);
        realUrlBuilder.append("_time=").append(nowTimeMillis);
        realUrlBuilder.append("&_mm=").append(mm);
        realUrlBuilder.append("&_deviceId=").append(deviceId);
        realUrlBuilder.append("&_hcode=").append(hcode);
        realUrlBuilder.append("&_lotteryId=").append(lotteryId);
        realUrlBuilder.append("&_chartId=").append(chartId);
        realUrlBuilder.append("&_themeId=").append(themeId);
        realUrlBuilder.append("&_token=").append(token);
        realUrlBuilder.append("&_versionName=").append(versionName);
        realUrlBuilder.append("&_versionCode=").append(versionCode);
        realUrlBuilder.append("&_confVersionCode=").append(confVersionCode);
        realUrlBuilder.append("&_clientType=").append(clientType);
        realUrlBuilder.append("&_periodQty=").append(periodQty);
        realUrlBuilder.append("&_dbSchemaVersion=").append(DatabaseManager.DB_SCHEMA_VERSION);
        // A cached IpInfo supplies the city id even when that id is empty; only without one is the
        // stored "cityId" setting used. Both cityId parameters are left out when the chosen value
        // is empty.
        IpInfo ipInfo = variableService.getAttr("ipInfo");
        String cityId;
        if (ipInfo != null) {
            cityId = ipInfo.getCityId();
        } else {
            cityId = systemConfHandler.getString("cityId", "");
        }
        if (!StringUtils.isEmpty(cityId)) {
            realUrlBuilder.append("&_cityId=").append(cityId);
        }

        // The plain set repeats the values but leaves out _time, _mm and periodQty.
        if (appendPlainParam) {
            realUrlBuilder.append("&deviceId=").append(deviceId);
            realUrlBuilder.append("&hcode=").append(hcode);
            realUrlBuilder.append("&lotteryId=").append(lotteryId);
            realUrlBuilder.append("&chartId=").append(chartId);
            realUrlBuilder.append("&themeId=").append(themeId);
            realUrlBuilder.append("&token=").append(token);
            realUrlBuilder.append("&versionName=").append(versionName);
            realUrlBuilder.append("&versionCode=").append(versionCode);
            realUrlBuilder.append("&confVersionCode=").append(confVersionCode);
            realUrlBuilder.append("&clientType=").append(clientType);
            realUrlBuilder.append("&dbSchemaVersion=").append(DatabaseManager.DB_SCHEMA_VERSION);
            if (!StringUtils.isEmpty(cityId)) {
                realUrlBuilder.append("&cityId=").append(cityId);
            }
        }
        return realUrlBuilder.toString();
    }

    /**
     * Resolves the four handlers by bean name; formatUrl throws NullPointerException if it is
     * called before this.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        this.nativeDataHandler = beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
        this.systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
        this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
        this.variableService = beanFactory.getBean("variableService", VariableService.class);
    }
}
