package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * IP查询返回结果的data部分(TaobaoIpInfo.data)
 */
public class TaobaoIpInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
}
