package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 开奖信息扩展项(表lottery_period_ext)
 */
public class LotteryPeriodExt implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pcode;
    private String dataType;
    private String name;
    private int sortNum;
    private int intVal;
    private String strVal;

    public String getPcode() {
        return pcode;
    }

    public String getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getIntVal() {
        return intVal;
    }

    public String getStrVal() {
        return strVal;
    }
}
