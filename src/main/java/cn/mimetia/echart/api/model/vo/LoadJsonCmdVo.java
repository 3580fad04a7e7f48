package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * Payload of the load-json-cmd command: where to fetch the command list, whether to give each a new uid, where to post results.
 */
public class LoadJsonCmdVo implements Serializable {
    private static final long serialVersionUID = 6517353380190432187L;
    private String url;
    private boolean resetId;
    private String callbackUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isResetId() {
        return resetId;
    }

    public void setResetId(boolean resetId) {
        this.resetId = resetId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
