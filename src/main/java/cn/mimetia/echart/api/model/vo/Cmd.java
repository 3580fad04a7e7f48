package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 命令: type identifies the handler, data is the payload, uid identifies the command for replies and logs.
 */
public class Cmd<T> implements Serializable {
    private static final long serialVersionUID = 4151742861553187313L;
    private String uid;
    private int type;
    private T data;
    private String senderId;
    private String senderType;
    private String replyTopic;
    private String replyType;

    public Cmd() {
    }

    public Cmd(int type) {
        this.type = type;
    }

    public Cmd(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public Cmd(int type, String uid, T data) {
        this.type = type;
        this.uid = uid;
        this.data = data;
    }

    public Cmd(String uid, T data) {
        this.uid = uid;
        this.data = data;
    }

    public Cmd(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getReplyTopic() {
        return replyTopic;
    }

    public void setReplyTopic(String replyTopic) {
        this.replyTopic = replyTopic;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }
}
