/*
 * Extended miss and seq statistics row: beside the fields of LotteryMiss it holds an Scode twin
 * for every period code, last miss and seq counts, maximum Lh and Cf values, match flags and
 * counts, a tag type, a code, a data type and a uid. Only plain get/set; no value is derived,
 * checked or kept consistent with another.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 遗漏开奖数据
 *
 */
public class LotteryMissVo implements Serializable {

    /**
     * Fixed serialization id; keep it when adding compatible fields, since changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -274012032303731169L;
    /**
     * The identity strings lotteryId, pcode, type and value are stored as given, with no checks.
     */
    private String lotteryId;
    private String pcode;
    private String type;
    private String value;
    // 首期期号
    private String firstPcode;
    // 首期期号
    private String firstScode;
    // 最大遗漏期号
    private String missMaxPcode;
    // 开始遗漏期号（当前期号）
    private String missStartPcode;
    // 最大遗漏期号
    private String missMaxScode;
    // 开始遗漏期号（当前期号）
    private String missStartScode;

    // 最大连出期号
    private String seqMaxPcode;
    // 开始连出期号
    private String seqStartPcode;
    // 最大连出期号
    private String seqMaxScode;
    // 开始连出期号
    private String seqStartScode;

    // 总期数
    private Integer totalQty;
    // 当前遗漏期数
    private Integer missQty;
    // 最大遗漏期数
    private Integer missMaxQty;
    // 平均遗漏期数
    private Integer missAvgQty;
    // 上次遗漏（预测中间遗漏）
    private Integer missLastQty;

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
    // 上次连出（预测中间遗漏）
    private Integer seqLastQty;
    // 出现总期数
    private Integer seqTotalQty;
    // 连出的出现次数
    private Integer seqCount;

    // 是否存储库中获取
    private Boolean isStore;
    // 最大龙虎值
    private Integer maxLhQty;
    // 最大长反值
    private Integer maxCfQty;
    // 类型标识
    private String tagType;
    // 是否匹配
    private Boolean isMatch;
    // 匹配总期次
    private Integer matchQty;
    // 标识
    private String code;
    // 数据类型(0历史,1,统计存储，2.实时)
    private Integer dataType;

    // 唯一标识（用于标识不同期间数据(预测统计))
    private String uid;

    /**
     * scode is declared below its accessors; field order has no effect in Java.
     */
    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    private String scode;

    /**
     * Each Scode field parallels the Pcode field of the same role; they are set separately, so
     * nothing keeps the two codes in step.
     */
    public String getMissMaxScode() {
        return missMaxScode;
    }

    public void setMissMaxScode(String missMaxScode) {
        this.missMaxScode = missMaxScode;
    }

    public String getMissStartScode() {
        return missStartScode;
    }

    public void setMissStartScode(String missStartScode) {
        this.missStartScode = missStartScode;
    }

    public String getSeqMaxScode() {
        return seqMaxScode;
    }

    public void setSeqMaxScode(String seqMaxScode) {
        this.seqMaxScode = seqMaxScode;
    }

    public String getSeqStartScode() {
        return seqStartScode;
    }

    public void setSeqStartScode(String seqStartScode) {
        this.seqStartScode = seqStartScode;
    }

    public String getFirstScode() {
        return firstScode;
    }

    public void setFirstScode(String firstScode) {
        this.firstScode = firstScode;
    }

    /**
     * matchQty is independent of isMatch; setting one never changes the other.
     */
    public Integer getMatchQty() {
        return matchQty;
    }

    public void setMatchQty(Integer matchQty) {
        this.matchQty = matchQty;
    }

    /**
     * dataType accepts any Integer or null; nothing here limits it to the three codes listed at
     * its field.
     */
    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    /**
     * uid is a separate field, so two objects can share lotteryId, pcode, type and value and still
     * differ in uid.
     */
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

    /**
     * Under standard JavaBeans naming this accessor pair forms a property called isStore. Like
     * isMatch, it returns null when never set, so test it with Boolean.TRUE.equals rather than
     * unboxing.
     */
    public Boolean getIsStore() {
        return isStore;
    }

    public void setIsStore(Boolean isStore) {
        this.isStore = isStore;
    }

    public Integer getMaxLhQty() {
        return maxLhQty;
    }

    public void setMaxLhQty(Integer maxLhQty) {
        this.maxLhQty = maxLhQty;
    }

    public Integer getMaxCfQty() {
        return maxCfQty;
    }

    public void setMaxCfQty(Integer maxCfQty) {
        this.maxCfQty = maxCfQty;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public Boolean getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(Boolean isMatch) {
        this.isMatch = isMatch;
    }

    /**
     * missLastQty and seqLastQty are separate from missQty and seqQty; setting one never updates
     * the other.
     */
    public Integer getMissLastQty() {
        return missLastQty;
    }

    public void setMissLastQty(Integer missLastQty) {
        this.missLastQty = missLastQty;
    }

    public Integer getSeqLastQty() {
        return seqLastQty;
    }

    public void setSeqLastQty(Integer seqLastQty) {
        this.seqLastQty = seqLastQty;
    }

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

    /**
     * Counts are boxed Integers; an unset one is null and throws NullPointerException if unboxed
     * into an int.
     */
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

    public Integer getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(Integer totalQty) {
        this.totalQty = totalQty;
    }

    public String getFirstPcode() {
        return firstPcode;
    }

    public void setFirstPcode(String firstPcode) {
        this.firstPcode = firstPcode;
    }

}
