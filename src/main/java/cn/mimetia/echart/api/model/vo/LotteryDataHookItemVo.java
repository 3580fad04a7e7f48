package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 数据钩子的抓取项: 地址、超时(毫秒)及脚本
 */
public class LotteryDataHookItemVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private Integer timeout;
    private String script;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
