package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing here keeps clearAll, clearGroups and timers consistent with each other, so the receiver
 * decides how they combine.
 */
public class SaveCmdTimerVo implements Serializable {
    private static final long serialVersionUID = -2739001074526813059L;
    //清除群
    private String[] clearGroups;
    //是否清除所有定时
    private boolean clearAll;
    //定时列表
    private List<CmdTimerVo> timers;

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getClearGroups() {
        return clearGroups;
    }

    public void setClearGroups(String[] clearGroups) {
        this.clearGroups = clearGroups;
    }

    public List<CmdTimerVo> getTimers() {
        return timers;
    }

    public void setTimers(List<CmdTimerVo> timers) {
        this.timers = timers;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public void setClearAll(boolean clearAll) {
        this.clearAll = clearAll;
    }
}
