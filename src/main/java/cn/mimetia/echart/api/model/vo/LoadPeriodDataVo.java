/*
 * Request holder for loading draw data: a lottery id, the last period code and a row count. size
 * is a boxed Integer, so it is null when the request leaves it out.
 */
package cn.mimetia.echart.api.model.vo;

/**
 * 加载开奖数据请求
 */
public class LoadPeriodDataVo {
    // 彩种
    private String lotteryId;
    // 最后期码
    private String lastPcode;
    // 加载条数
    private Integer size;

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getLastPcode() {
        return lastPcode;
    }

    public void setLastPcode(String lastPcode) {
        this.lastPcode = lastPcode;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
