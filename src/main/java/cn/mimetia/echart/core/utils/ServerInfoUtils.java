/*
 * Reads entries of a ServerInfo data map and builds URLs from it. Typed lookups parse a JSON
 * string once per code and class, memoizing results in a nested map stored in the data map itself
 * under __CACHE__. The URL methods fill a configured template or resolve a default relative path
 * against the web or data base URL, falling back to baseUrl.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.utils.JsonUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ServerInfoUtils {

    private static final String ATTR_NAME_CACHE = "__CACHE__";

    /**
     * Writes the cache into dataMap on first use, so that map must be mutable.
     */
    private static Map<String, Object> getCacheDataMap(Map<String, Object> dataMap) {
        Map<String, Object> cachedData;
        if (dataMap.containsKey(ATTR_NAME_CACHE)) {
            cachedData = (Map<String, Object>) dataMap.get(ATTR_NAME_CACHE);
        } else {
            cachedData = new HashMap<>();
            dataMap.put(ATTR_NAME_CACHE, cachedData);
        }
        return cachedData;
    }

    private static <T> T getData(Map<String, Object> dataMap, String code, Class<T> classType) {
        // An absent code returns null uncached; an empty value yields a cached null.
        if (dataMap.containsKey(code) == false) {
            return null;
        }
        T data = null;
        Map<String, Object> cachedData = getCacheDataMap(dataMap);

        // Class name in the key lets one code be read as several types.
        String dataKey = code + ":" + classType.getName();
        if (cachedData.containsKey(dataKey)) {
            data = (T) cachedData.get(dataKey);
        } else {
            String jsonStr = (String) dataMap.get(code);
            if (StringUtils.isNotEmpty(jsonStr)) {
                data = JsonUtils.fromJson(jsonStr, classType);
            }
            // Results, null included, are kept, so a later change to the raw entry is not seen.
            cachedData.put(dataKey, data);
        }
        return data;
    }

    public static <T> T getData(ServerInfo serverInfo, String code, Class<T> classType) {
        if (serverInfo == null) {
            return null;
        }
        Map<String, Object> dataMap = serverInfo.getDataMap();
        if (dataMap == null) {
            return null;
        }
        return getData(dataMap, code, classType);
    }

    public static <T> T getData(ServerInfo serverInfo, String code) {
        if (serverInfo == null) {
            return null;
        }
        Map<String, Object> dataMap = serverInfo.getDataMap();
        if (dataMap == null) {
            return null;
        }
        // Unchecked; a wrong type fails where the caller uses the value.
        return (T) dataMap.get(code);
    }

    public static String getWebBaseUrl(ServerInfo serverInfo) {
        if (serverInfo == null) {
            return null;
        }
        String webBaseUrl = serverInfo.getWebBaseUrl();
        return StringUtils.isEmpty(webBaseUrl) ? serverInfo.getBaseUrl() : webBaseUrl;
    }

    /**
     * 获取 Web URL
     */
    public static String getWebUrl(ServerInfo serverInfo, String urlName, String defaultRelativeUrl) {
        if (serverInfo == null) {
            return null;
        }
        Map<String, Object> dataMap = serverInfo.getDataMap();
        String url = MapUtils.getString(dataMap, urlName);
        String baseUrl = serverInfo.getWebBaseUrl();
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = serverInfo.getBaseUrl();
        }
        if (StringUtils.isEmpty(url) == false) {
            // Template "{baseUrl}/chart" with base B gives "B/chart".
            url = url.replace("{baseUrl}", baseUrl);
        } else if (defaultRelativeUrl != null) {
            // URI resolution replaces the base's last path segment unless it ends with a slash;
            // with neither template nor default, null is returned.
            URI baseUri = URI.create(baseUrl);
            url = baseUri.resolve(defaultRelativeUrl).toString();
        }
        return url;
    }

    public static String getDataUrl(ServerInfo serverInfo, String urlName, String defaultRelativeUrl) {
        if (serverInfo == null) {
            return null;
        }
        Map<String, Object> dataMap = serverInfo.getDataMap();
        String url = MapUtils.getString(dataMap, urlName);
        String dataBaseUrl = serverInfo.getDataBaseUrl();
        if (StringUtils.isEmpty(dataBaseUrl)) {
            dataBaseUrl = serverInfo.getBaseUrl();
        }
        // Same steps as getWebUrl, against dataBaseUrl.
        if (StringUtils.isEmpty(url) == false) {
            url = url.replace("{baseUrl}", dataBaseUrl);
        } else if (defaultRelativeUrl != null) {
            URI baseUri = URI.create(dataBaseUrl);
            url = baseUri.resolve(defaultRelativeUrl).toString();
        }
        return url;
    }
}
