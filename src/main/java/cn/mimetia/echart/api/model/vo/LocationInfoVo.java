package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 位置基本信息：纬度，经度，街道，城市，地区，细节
 */
public class LocationInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Double latitude;
    private Double longitude;
    private String street;
    private String city;
    private String district;
    private String detail;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
