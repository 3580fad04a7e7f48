package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 平台服务器信息(LotteryServerInfoVo.serverList的元素)
 */
public class ServerInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
