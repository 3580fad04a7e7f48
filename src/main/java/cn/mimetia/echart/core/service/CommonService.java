/*
 * Works out the client's location (IpInfo) and city id, and caches the first IpInfo obtained.
 * getIpInfo fetches once through getIpInfoByNet, which retries doGetIpInfoByNet up to ten times,
 * three seconds apart, and reports each attempt through SysMsgHandler. Each attempt first tries a
 * configurable IP-info URL, with optional field mapping or a parse endpoint, and then the server's
 * own /capi/getIpInfo.json. A found IpInfo is saved as the "cityId" setting and as the "ipInfo"
 * attribute of VariableService, where EncryptService.formatUrl reads it. afterLoadBean must run
 * first.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.IpInfo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SysMsgHandler;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.core.utils.ServerInfoUtils;
import cn.mimetia.echart.utils.JsonUtils;
import cn.mimetia.echart.utils.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class CommonService implements AfterLoadBeanAware {

    private final static Type TYPE_IP_INFO_RESULT = new TypeToken<HttpJsonResult<IpInfo>>() {
    }.getType();

    private EncryptService encryptService;

    /**
     * Cached result of the first successful lookup; this class never refreshes it once set.
     */
    private IpInfo ipInfo;

    private SysMsgHandler sysMsgHandler;

    private SystemConfHandler systemConfHandler;

    private VariableService variableService;

    public boolean hasIpInfo() {
        return ipInfo != null;
    }

    /**
     * Triggers a lookup if nothing is cached. When the lookup gives nothing, it falls back to the
     * stored "cityId" setting, which defaults to an empty string.
     */
    public String getCityId() throws Exception {
        getIpInfo();
        String cityId;
        if (ipInfo == null) {
            cityId = systemConfHandler.getString("cityId", "");
        } else {
            cityId = ipInfo.getCityId();
        }
        return cityId;
    }

    /**
     * Returns the cache without any network call, so it is null until a lookup has succeeded.
     */
    public IpInfo getSelfIpInfo() {
        return ipInfo;
    }

    /**
     * Failures are ignored and leave ipInfo null, so every later call repeats the full lookup.
     * That can block for about 30 seconds: 10 attempts, each followed by a 3-second sleep.
     */
    public IpInfo getIpInfo() {
        if (ipInfo == null) {
            try {
                ipInfo = getIpInfoByNet();
            } catch (Exception e) {
            }
            if (ipInfo != null) {
                systemConfHandler.beginEdit()
                        .putString("cityId", ipInfo.getCityId())
                        .commit();
                variableService.setAttr("ipInfo", ipInfo);
            }
        }
        return ipInfo;
    }

    /**
     * Trace: count runs from 1 to 10, and a non-null result breaks out before sleeping. A null
     * result or an exception sends a message and sleeps 3000 ms, even after the tenth attempt, and
     * then null is returned. Exceptions from doGetIpInfoByNet are reported, not rethrown.
     */
    public IpInfo getIpInfoByNet() throws Exception {
        IpInfo ipInfo = null;
        int count = 0;
        do {
            count++;
            sysMsgHandler.sendMsg("第" + count + "获取IP信息");
            try {
                ipInfo = doGetIpInfoByNet();
                if (ipInfo != null) {
                    break;
                }
                sysMsgHandler.sendMsg("第" + count + "次获取IP信息失败，等待3秒后重试，原因：无数据");
            } catch (Exception e) {
                sysMsgHandler.sendMsg("第" + count + "次获取IP信息失败，等待3秒后重试，原因：" + e.getMessage());
            }
            ThreadUtils.sleepQuietly(3000L);
        } while (ipInfo == null && count < 10);
        return ipInfo;
    }

    /**
     * Fallback source: the server's fixed endpoint, signed with the plain parameters included; an
     * empty body gives null.
     */
    private IpInfo getIpInfoFromServer(ServerInfo serverInfo) throws IOException {
        IpInfo ipInfo;
        String webBaseUrl = ServerInfoUtils.getWebBaseUrl(serverInfo);
        String ipInfoUrl = webBaseUrl + "/capi/getIpInfo.json";
        ipInfoUrl = encryptService.formatUrl(ipInfoUrl);
        HttpGet httpGet = new HttpGet(ipInfoUrl);
        HttpClientUtils.initRequest(httpGet);
        String jsonValue = HttpClientUtils.toString(httpGet);
        if (StringUtils.isEmpty(jsonValue)) {
            ipInfo = null;
        } else {
            ipInfo = JsonUtils.fromJson(jsonValue, IpInfo.class);
        }
        return ipInfo;
    }

    /**
     * Returns null without error when no serverInfo is stored. Errors from both sources are
     * collected as numbered messages. An exception carrying them is thrown only when the result is
     * still null and at least one source failed; two empty responses give null silently.
     */
    private IpInfo doGetIpInfoByNet() throws Exception {
        ServerInfo serverInfo = variableService != null ? variableService.getAttr("serverInfo") : null;
        if (serverInfo == null) {
            return null;
        }
        IpInfo ipInfo = null;
        StringBuilder errMsgBuilder = new StringBuilder();
        try {
            ipInfo = getIpInfoFromIpInfoUrl(serverInfo);
        } catch (Exception e) {
            errMsgBuilder.append("1、").append(e.getMessage()).append("。\n");
        }
        if (ipInfo == null) {
            try {
                ipInfo = getIpInfoFromServer(serverInfo);
            } catch (Exception e) {
                errMsgBuilder.append("2、").append(e.getMessage()).append("。");
            }
        }
        if (ipInfo == null && errMsgBuilder.length() > 0) {
            throw new Exception(errMsgBuilder.toString());
        }
        return ipInfo;
    }

    /**
     * With no ipInfoUrl configured, this calls the same endpoint as getIpInfoFromServer. A
     * configured URL is signed only when "formatIpInfoUrl" is Y (with plain parameters) or F
     * (without them); any other value sends it unchanged.
     */
    private IpInfo getIpInfoFromIpInfoUrl(ServerInfo serverInfo) throws Exception {
        IpInfo ipInfo = null;
        String ipInfoUrl = ServerInfoUtils.getWebUrl(serverInfo, "ipInfoUrl", null);
        String parseIpInfoUrl = ServerInfoUtils.getWebUrl(serverInfo, "parseIpInfoUrl", null);
        if (StringUtils.isEmpty(ipInfoUrl)) {
            String webBaseUrl = ServerInfoUtils.getWebBaseUrl(serverInfo);
            ipInfoUrl = webBaseUrl + "/capi/getIpInfo.json";
            ipInfoUrl = encryptService.formatUrl(ipInfoUrl);
        } else {
            String formatUrlFlag = ServerInfoUtils.getData(serverInfo, "formatIpInfoUrl");
            if ("Y".equalsIgnoreCase(formatUrlFlag)) {
                ipInfoUrl = encryptService.formatUrl(ipInfoUrl);
            } else if ("F".equalsIgnoreCase(formatUrlFlag)) {
                ipInfoUrl = encryptService.formatUrl(ipInfoUrl, false);
            }
        }
        HttpGet httpGet = new HttpGet(ipInfoUrl);
        HttpClientUtils.initRequest(httpGet);
        String jsonValue = HttpClientUtils.toString(httpGet);
        if (StringUtils.isEmpty(jsonValue)) {
            return null;
        }
        Gson gson = new Gson();
        // Without a parse URL, the body is read directly as IpInfo. When "ipInfoMapping" is set,
        // each entry copies the value at a property expression of the parsed JSON map (the entry
        // value) into the IpInfo property named by the key. The mapped result is kept only if it
        // has a city id, so otherwise null is returned and the caller moves on to the server.
        if (StringUtils.isEmpty(parseIpInfoUrl)) {
            Map<String, String> ipInfoMapping = ServerInfoUtils.getData(serverInfo, "ipInfoMapping", Map.class);
            if (ipInfoMapping == null) {
                ipInfo = JsonUtils.fromJson(jsonValue, IpInfo.class);
            } else {
                IpInfo mappedIpInfo = new IpInfo();
                Map valueMap = JsonUtils.fromJson(jsonValue, Map.class);
                for (Map.Entry<String, String> entry : ipInfoMapping.entrySet()) {
                    String propertyValue = BeanUtils.getProperty(valueMap, entry.getValue());
                    BeanUtils.copyProperty(mappedIpInfo, entry.getKey(), propertyValue);
                }
                if (StringUtils.isNotEmpty(mappedIpInfo.getCityId())) {
                    ipInfo = mappedIpInfo;
                }
            }
        } else {
            // With a parse URL, the raw body is POSTed as UTF-8 to that URL, and the reply is read
            // as IpInfo.
            HttpPost httpPost = new HttpPost(parseIpInfoUrl);
            httpPost.setEntity(new StringEntity(jsonValue, "UTF-8"));
            String httpReturnValue = HttpClientUtils.toString(httpPost);
            ipInfo = gson.fromJson(httpReturnValue, IpInfo.class);
        }
        return ipInfo;
    }

    /**
     * Beans are resolved by name; until this runs, doGetIpInfoByNet returns null because
     * variableService is null.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        sysMsgHandler = beanFactory.getBean("sysMsgHandler", SysMsgHandler.class);
        variableService = beanFactory.getBean("variableService", VariableService.class);
        systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
        encryptService = beanFactory.getBean("encryptService", EncryptService.class);
    }

}
