package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * Reply of a timer's beforeUrl: whether to run, and optionally a command to run instead.
 */
public class CmdCheckVo implements Serializable {
    private static final long serialVersionUID = 2311936650834120579L;
    private boolean enable;
    private Integer cmdType;
    private String cmdContent;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Integer getCmdType() {
        return cmdType;
    }

    public void setCmdType(Integer cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmdContent() {
        return cmdContent;
    }

    public void setCmdContent(String cmdContent) {
        this.cmdContent = cmdContent;
    }
}
