package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

public class NetworkStateVo implements Serializable {
    private static final long serialVersionUID = 4783071570888459171L;
    /**
     * The flags are set independently. Nothing keeps connected in line with the mobile, wifi and
     * ethernet flags, and several may be true at once.
     */
    private boolean connected;
    private boolean mobileConnected;
    private boolean wifiConnected;
    private boolean ethernetConnected;
    //网络类型
    private Integer type;
    private String typeName;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isEthernetConnected() {
        return ethernetConnected;
    }

    public void setEthernetConnected(boolean ethernetConnected) {
        this.ethernetConnected = ethernetConnected;
    }

    /**
     * Null means no type was set. typeName is set separately and may not agree with it.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
