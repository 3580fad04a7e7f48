package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

public class TaobaoIpInfo implements Serializable {
    private static final long serialVersionUID = 7760939960284695273L;
    /**
     * This is a boxed Integer, so it is null when absent rather than 0. Check it before unboxing.
     */
    private Integer code;
    private TaobaoIpInfoData data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public TaobaoIpInfoData getData() {
        return data;
    }

    public void setData(TaobaoIpInfoData data) {
        this.data = data;
    }
}
