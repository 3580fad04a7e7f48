/*
 * Holds one row of miss and seq statistics for a lottery value: current, maximum and average
 * period counts, totals, occurrence counts, and the period codes where each starts or peaks. Only
 * plain get/set; no figure is derived or checked here, so for example missMaxQty is not kept at or
 * above missQty.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 遗漏数据
 *
 */
public class LotteryMiss implements Serializable {

    /**
     * Fixed serialization id; keep it when adding compatible fields, since changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -8651082105571700838L;
    /**
     * These identity strings are stored as given, with no trimming or null check.
     */
    private String lotteryId;
    private String pcode;
    private String type;
    private String value;
    // 首期期号
    private String firstPcode;
    // 最大遗漏期号
    private String missMaxPcode;
    // 开始遗漏期号（当前期号）
    private String missStartPcode;
    // 最大连出期号
    private String seqMaxPcode;
    // 开始连出期号
    private String seqStartPcode;
    // 总期数
    private Integer totalQty;
    // 当前遗漏期数
    private Integer missQty;
    // 最大遗漏期数
    private Integer missMaxQty;
    // 平均遗漏期数
    private Integer missAvgQty;
    // 出现总期数
    private Integer missTotalQty;
    // 遗漏的出现次数
    private Integer missCount;
    // 当前连出期数
    private Integer seqQty;
    // 最大连出期数
    private Integer seqMaxQty;
    // 平均连出期数
    private Integer seqAvgQty;
    // 出现总期数
    private Integer seqTotalQty;
    // 连出的出现次数
    private Integer seqCount;

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFirstPcode() {
        return firstPcode;
    }

    public void setFirstPcode(String firstPcode) {
        this.firstPcode = firstPcode;
    }

    /**
     * All counts are boxed Integers, so an unset one returns null, and unboxing it into an int
     * throws NullPointerException.
     */
    public Integer getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(Integer totalQty) {
        this.totalQty = totalQty;
    }

    public String getMissMaxPcode() {
        return missMaxPcode;
    }

    public void setMissMaxPcode(String missMaxPcode) {
        this.missMaxPcode = missMaxPcode;
    }

    public String getMissStartPcode() {
        return missStartPcode;
    }

    public void setMissStartPcode(String missStartPcode) {
        this.missStartPcode = missStartPcode;
    }

    public Integer getMissQty() {
        return missQty;
    }

    public void setMissQty(Integer missQty) {
        this.missQty = missQty;
    }

    public Integer getMissMaxQty() {
        return missMaxQty;
    }

    public void setMissMaxQty(Integer missMaxQty) {
        this.missMaxQty = missMaxQty;
    }

    /**
     * Averages are whole numbers here, so any fraction has to be dropped or rounded by whoever
     * sets them.
     */
    public Integer getMissAvgQty() {
        return missAvgQty;
    }

    public void setMissAvgQty(Integer missAvgQty) {
        this.missAvgQty = missAvgQty;
    }

    public Integer getMissTotalQty() {
        return missTotalQty;
    }

    public void setMissTotalQty(Integer missTotalQty) {
        this.missTotalQty = missTotalQty;
    }

    public Integer getMissCount() {
        return missCount;
    }

    public void setMissCount(Integer missCount) {
        this.missCount = missCount;
    }

    /**
     * The seq fields mirror the miss fields one to one; each is set on its own, so nothing keeps a
     * pair such as seqMaxQty and seqMaxPcode in step.
     */
    public String getSeqMaxPcode() {
        return seqMaxPcode;
    }

    public void setSeqMaxPcode(String seqMaxPcode) {
        this.seqMaxPcode = seqMaxPcode;
    }

    public String getSeqStartPcode() {
        return seqStartPcode;
    }

    public void setSeqStartPcode(String seqStartPcode) {
        this.seqStartPcode = seqStartPcode;
    }

    public Integer getSeqQty() {
        return seqQty;
    }

    public void setSeqQty(Integer seqQty) {
        this.seqQty = seqQty;
    }

    public Integer getSeqMaxQty() {
        return seqMaxQty;
    }

    public void setSeqMaxQty(Integer seqMaxQty) {
        this.seqMaxQty = seqMaxQty;
    }

    public Integer getSeqAvgQty() {
        return seqAvgQty;
    }

    public void setSeqAvgQty(Integer seqAvgQty) {
        this.seqAvgQty = seqAvgQty;
    }

    public Integer getSeqTotalQty() {
        return seqTotalQty;
    }

    public void setSeqTotalQty(Integer seqTotalQty) {
        this.seqTotalQty = seqTotalQty;
    }

    public Integer getSeqCount() {
        return seqCount;
    }

    public void setSeqCount(Integer seqCount) {
        this.seqCount = seqCount;
    }

}
