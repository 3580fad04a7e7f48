package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 命令定时器: a row of CMD_TIMER; triggerType as in CmdTimerKey, cmdType/content the command it runs.
 */
public class CmdTimerVo implements Serializable {
    private static final long serialVersionUID = -6920415384163412245L;
    private String uid;
    private String name;
    private String groupCode;
    private int triggerType;
    private String triggerExpr;
    private String triggerDelay;
    private int cmdType;
    private String content;
    private int sortNum;
    private String beforeUrl;
    private String afterUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerExpr() {
        return triggerExpr;
    }

    public void setTriggerExpr(String triggerExpr) {
        this.triggerExpr = triggerExpr;
    }

    public String getTriggerDelay() {
        return triggerDelay;
    }

    public void setTriggerDelay(String triggerDelay) {
        this.triggerDelay = triggerDelay;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getBeforeUrl() {
        return beforeUrl;
    }

    public void setBeforeUrl(String beforeUrl) {
        this.beforeUrl = beforeUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public void setAfterUrl(String afterUrl) {
        this.afterUrl = afterUrl;
    }
}
