package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * Payload of the call-url command: type 0 calls asynchronously, otherwise the body is returned or posted to callbackUrl.
 */
public class CallUrlVo implements Serializable {
    private static final long serialVersionUID = -1408214437436471630L;
    private int type;
    private String url;
    private boolean formatUrl;
    private String charset;
    private String callbackUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(boolean formatUrl) {
        this.formatUrl = formatUrl;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
