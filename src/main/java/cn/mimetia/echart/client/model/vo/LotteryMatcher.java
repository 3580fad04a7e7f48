package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

public class LotteryMatcher implements Serializable {
    private static final long serialVersionUID = -2223210013019466147L;
    private String provinceId;
    private String lotteryId;

    /**
     * Both ids stay null until they are set.
     */
    public LotteryMatcher() {
    }

    /**
     * The arguments come lotteryId first, the reverse of the field order. Both are Strings, so
     * passing them swapped still compiles.
     */
    public LotteryMatcher(String lotteryId, String provinceId) {
        this.lotteryId = lotteryId;
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
