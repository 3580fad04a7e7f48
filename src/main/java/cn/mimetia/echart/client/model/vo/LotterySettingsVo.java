package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

/**
 * 彩种设置(MenuSettingsHandler.lotteryMap的值)
 */
public class LotterySettingsVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
