/*
 * Holds one draw period of a lottery: ids and codes, open time, opening numbers, a try-codes group
 * and an other-data group (each with its own state and time), pool and sales amounts, and a nested
 * extension map. Apart from plain get/set, only toString has logic.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 开奖期数对象
 *
 */
public class LotteryPeriodVo implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -5289054590171317948L;
    private String uid;
    private Date openTime;
    private String lotteryId;
    // 平台期码(计划编号(追号关联开奖信息))
    private String pcode;
    private String scode;
    private Integer snum;
    // 开奖号码
    private String openCodes;

    private String tryCodes;

    private String tryCodesState;

    private Date tryCodesTime;

    private String otherData;

    private Date otherDataTime;

    private String otherDataState;
    // 奖池奖金(元)
    private BigDecimal poolAmt;
    // 本期销量(元)
    private BigDecimal salesAmt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Date is mutable and the getters return the stored object, so changing a returned Date also
     * changes this period.
     */
    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    /**
     * Two-level map from an outer key, then an inner key, to one LotteryPeriodExt. The getter
     * returns the live map, so callers' edits show up here, and it is null until set.
     */
    public Map<String, Map<String, LotteryPeriodExt>> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Map<String, LotteryPeriodExt>> extMap) {
        this.extMap = extMap;
    }

    // 开奖信息扩展
    private Map<String, Map<String, LotteryPeriodExt>> extMap;

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    /**
     * snum is a boxed Integer, so it is null when unset and prints as "null" in toString.
     */
    public Integer getSnum() {
        return snum;
    }

    public void setSnum(Integer snum) {
        this.snum = snum;
    }

    public String getOpenCodes() {
        return openCodes;
    }

    public void setOpenCodes(String openCodes) {
        this.openCodes = openCodes;
    }

    /**
     * Only pcode, scode, snum and openCodes are printed, and null fields show as "null"; pcode P1,
     * scode null, snum 3 and openCodes 1,2 give pcode:P1,scode:null,snum:3,openCodes:1,2.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("pcode:").append(pcode).append(",").append("scode:").append(scode).append(",").append("snum:")
                .append(snum).append(",").append("openCodes:").append(this.openCodes);
        return buf.toString();
    }

    public String getTryCodes() {
        return tryCodes;
    }

    public void setTryCodes(String tryCodes) {
        this.tryCodes = tryCodes;
    }

    public String getTryCodesState() {
        return tryCodesState;
    }

    public void setTryCodesState(String tryCodesState) {
        this.tryCodesState = tryCodesState;
    }

    public Date getTryCodesTime() {
        return tryCodesTime;
    }

    public void setTryCodesTime(Date tryCodesTime) {
        this.tryCodesTime = tryCodesTime;
    }

    public String getOtherData() {
        return otherData;
    }

    public void setOtherData(String otherData) {
        this.otherData = otherData;
    }

    public Date getOtherDataTime() {
        return otherDataTime;
    }

    public void setOtherDataTime(Date otherDataTime) {
        this.otherDataTime = otherDataTime;
    }

    public String getOtherDataState() {
        return otherDataState;
    }

    public void setOtherDataState(String otherDataState) {
        this.otherDataState = otherDataState;
    }

    /**
     * Amounts are BigDecimal, so they keep exact decimal values; compare them with compareTo,
     * since equals also compares scale (2.0 is not equal to 2.00).
     */
    public BigDecimal getPoolAmt() {
        return poolAmt;
    }

    public void setPoolAmt(BigDecimal poolAmt) {
        this.poolAmt = poolAmt;
    }

    public BigDecimal getSalesAmt() {
        return salesAmt;
    }

    public void setSalesAmt(BigDecimal salesAmt) {
        this.salesAmt = salesAmt;
    }

}
