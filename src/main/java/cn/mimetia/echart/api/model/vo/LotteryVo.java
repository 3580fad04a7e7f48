package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 彩种配置(lottery.xml)
 */
public class LotteryVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String code;
    private String type;
    private String name;
    // 开奖周期: date(空)/week/month
    private String cycleType;
    // 周期为week/month时的开奖日,逗号分隔
    private String days;
    private String remarks;
    private Integer minNum;
    private Integer maxNum;
    // 中位数值,未配置时为0
    private float medianValue;
    private List<LotteryPeriodDefVo> periodDefList;
    private List<LotteryDataHookVo> dataHookList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getMinNum() {
        return minNum;
    }

    public void setMinNum(Integer minNum) {
        this.minNum = minNum;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public float getMedianValue() {
        return medianValue;
    }

    public void setMedianValue(float medianValue) {
        this.medianValue = medianValue;
    }

    public List<LotteryPeriodDefVo> getPeriodDefList() {
        return periodDefList;
    }

    public void setPeriodDefList(List<LotteryPeriodDefVo> periodDefList) {
        this.periodDefList = periodDefList;
    }

    public List<LotteryDataHookVo> getDataHookList() {
        return dataHookList;
    }

    public void setDataHookList(List<LotteryDataHookVo> dataHookList) {
        this.dataHookList = dataHookList;
    }
}
