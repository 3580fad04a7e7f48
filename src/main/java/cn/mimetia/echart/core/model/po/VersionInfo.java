package cn.mimetia.echart.core.model.po;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer versionCode;
    private String version;
    private String remarks;
    private String url;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUrl() {
        return url;
    }
}
