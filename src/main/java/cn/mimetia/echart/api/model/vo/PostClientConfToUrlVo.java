package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * Payload of the post-client-conf command: the conf names to read and the URL to post them to.
 */
public class PostClientConfToUrlVo implements Serializable {
    private static final long serialVersionUID = -3045207532437016524L;
    private String names;
    private String url;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
