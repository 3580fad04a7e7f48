package cn.mimetia.echart.client.model.vo;

import java.util.Map;

/**
 * 配置包更新信息: 配置包地址(空为无需更新)、单个文件地址及各项版本
 */
public class ClientConfUpdateInfo {
    private String url;
    private Map<String, String> files;
    private Map<String, String> itemVersionInfo;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public Map<String, String> getItemVersionInfo() {
        return itemVersionInfo;
    }
}
