/*
 * Plain bean of per-user display settings for a chart. It holds ids and names for the user,
 * lottery and chart, period and empty-row counts, row and line heights, font sizes, orientation
 * and rotation values, three show switches, a notice and a free-form others string. Every field is
 * a wrapper type, so each starts null and an unset setting can be told apart from false or zero.
 * Callers that unbox a getter result must check for null first, or unboxing throws
 * NullPointerException. Unlike several sibling beans, it does not implement Serializable.
 */
package cn.mimetia.echart.api.model.vo;

public class EuserConfVo {
    private String uid;
    /**
     * The Boolean accessors are named getIsX and setIsX, so JavaBeans introspection and name-based
     * mappers see a property called isUpdateByNet, not updateByNet.
     */
    private Boolean isUpdateByNet;
    /**
     * The Integer counts and sizes have no range checks here; negative or zero values are stored
     * as given.
     */
    private Integer emptyRowQty;
    private String lotteryId;
    private String lotteryName;
    private String chartId;
    private String chartName;
    private Integer periodQty;
    private Integer rowHeight;
    private Integer hotLineHeight;
    private Integer hotFontSize;
    private Integer fontSize;
    private Integer lineHeight;
    /**
     * orienType, screenRotate and canvasRotate are stored as raw Integers; their meaning lies with
     * the code that reads them.
     */
    private Integer orienType;
    private Integer screenRotate;
    private Integer canvasRotate;
    /**
     * The three show switches follow the same getIsX naming as isUpdateByNet.
     */
    private Boolean isShowBodyMiss;
    private Boolean isShowTopMiss;
    private Boolean isShowReco;
    private String notice;
    /**
     * Stored as an opaque string; nothing in this class parses it.
     */
    private String others;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the wrapper as stored, so the result can be null.
     */
    public Boolean getIsUpdateByNet() {
        return isUpdateByNet;
    }

    public void setIsUpdateByNet(Boolean isUpdateByNet) {
        this.isUpdateByNet = isUpdateByNet;
    }

    public Integer getEmptyRowQty() {
        return emptyRowQty;
    }

    public void setEmptyRowQty(Integer emptyRowQty) {
        this.emptyRowQty = emptyRowQty;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public String getChartId() {
        return chartId;
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public Integer getPeriodQty() {
        return periodQty;
    }

    public void setPeriodQty(Integer periodQty) {
        this.periodQty = periodQty;
    }

    public Integer getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(Integer rowHeight) {
        this.rowHeight = rowHeight;
    }

    public Integer getHotLineHeight() {
        return hotLineHeight;
    }

    public void setHotLineHeight(Integer hotLineHeight) {
        this.hotLineHeight = hotLineHeight;
    }

    public Integer getHotFontSize() {
        return hotFontSize;
    }

    public void setHotFontSize(Integer hotFontSize) {
        this.hotFontSize = hotFontSize;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public Integer getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Integer getOrienType() {
        return orienType;
    }

    public void setOrienType(Integer orienType) {
        this.orienType = orienType;
    }

    public Integer getScreenRotate() {
        return screenRotate;
    }

    public void setScreenRotate(Integer screenRotate) {
        this.screenRotate = screenRotate;
    }

    public Integer getCanvasRotate() {
        return canvasRotate;
    }

    public void setCanvasRotate(Integer canvasRotate) {
        this.canvasRotate = canvasRotate;
    }

    public Boolean getIsShowBodyMiss() {
        return isShowBodyMiss;
    }

    public void setIsShowBodyMiss(Boolean isShowBodyMiss) {
        this.isShowBodyMiss = isShowBodyMiss;
    }

    public Boolean getIsShowTopMiss() {
        return isShowTopMiss;
    }

    public void setIsShowTopMiss(Boolean isShowTopMiss) {
        this.isShowTopMiss = isShowTopMiss;
    }

    public Boolean getIsShowReco() {
        return isShowReco;
    }

    public void setIsShowReco(Boolean isShowReco) {
        this.isShowReco = isShowReco;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
