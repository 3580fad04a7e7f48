package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 期数定义: 期号及当天的开始/截止/开奖时间(HH:mm:ss,日期部分为1970-01-01)
 */
public class LotteryPeriodDefVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer num;
    private Date startTime;
    private Date stopTime;
    private Date openTime;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }
}
