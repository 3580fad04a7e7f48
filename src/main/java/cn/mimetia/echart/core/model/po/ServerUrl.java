package cn.mimetia.echart.core.model.po;

import java.util.Map;

/**
 * 服务器地址信息: 服务器列表、内网/外网线路(web,ap)及默认地址
 */
public class ServerUrl {
    private String[] serverUrls;
    private Map<String, String[]> privateMap;
    private Map<String, String[]> publicMap;
    private String url;

    public String[] getServerUrls() {
        return serverUrls;
    }

    public Map<String, String[]> getPrivateMap() {
        return privateMap;
    }

    public Map<String, String[]> getPublicMap() {
        return publicMap;
    }

    public String getUrl() {
        return url;
    }
}
