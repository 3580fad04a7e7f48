package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 服务器状态信息
 *
 */
public class ServerStatusVo implements Serializable {
    /**
     * The int fields default to 0 when never set, so a zero maxUserQty or speedTime cannot be told
     * apart from a missing value.
     */
    private static final long serialVersionUID = 8208369241285913681L;
    //客户端类型
    private String clientTypes;
    //用户数量上限
    private int maxUserQty;
    //已连接用户数量
    private int currUserQty;
    //最后一次测试时间
    private long lastTestTime;
    //状态
    private int status;
    //服务器id
    private String uid;
    //连接、访问速度所用的时间
    private int speedTime;

    public String getClientTypes() {
        return clientTypes;
    }

    public void setClientTypes(String clientTypes) {
        this.clientTypes = clientTypes;
    }

    public int getMaxUserQty() {
        return maxUserQty;
    }

    public void setMaxUserQty(int maxUserQty) {
        this.maxUserQty = maxUserQty;
    }

    public int getCurrUserQty() {
        return currUserQty;
    }

    /**
     * Nothing keeps currUserQty at or below maxUserQty, so compare the two before treating the
     * server as full.
     */
    public void setCurrUserQty(int currUserQty) {
        this.currUserQty = currUserQty;
    }

    public int getSpeedTime() {
        return speedTime;
    }

    public void setSpeedTime(int speedTime) {
        this.speedTime = speedTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastTestTime() {
        return lastTestTime;
    }

    public void setLastTestTime(long lastTestTime) {
        this.lastTestTime = lastTestTime;
    }

}
