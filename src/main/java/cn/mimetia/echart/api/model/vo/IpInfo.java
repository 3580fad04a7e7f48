package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 客户端IP所在地信息
 */
public class IpInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
