package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 长龙统计值: key的开出次数, type 1为最少, 2为最多, 0为未标记
 */
public class LenReValue implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final LenReValue DEFAULT_VALUE = new LenReValue(null, 0);
    private String key;
    private int value;
    private int type;

    public LenReValue(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
