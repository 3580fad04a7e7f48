package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * A command as its type and its JSON text, as listed by a command-list URL.
 */
public class JsonCmd implements Serializable {
    private static final long serialVersionUID = -5306310652425730391L;
    private int type;
    private String json;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
