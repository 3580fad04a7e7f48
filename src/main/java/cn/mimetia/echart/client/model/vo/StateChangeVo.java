package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

/**
 * 状态变化: type 1 = network (value NetworkStateVo), 2 = TCP session (value the session state).
 */
public class StateChangeVo implements Serializable {
    private static final long serialVersionUID = -6271541580893170525L;
    private int type;
    private Object value;

    public StateChangeVo() {
    }

    public StateChangeVo(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
