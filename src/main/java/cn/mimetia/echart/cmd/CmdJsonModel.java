package cn.mimetia.echart.cmd;

/**
 * A command already serialized to JSON, ready for the socket encoder.
 */
public class CmdJsonModel {
    private int type;
    private String senderId;
    private String json;

    public CmdJsonModel(int type, String senderId, String json) {
        this.type = type;
        this.senderId = senderId;
        this.json = json;
    }

    public int getType() {
        return type;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getJson() {
        return json;
    }
}
