package cn.mimetia.echart.core.event;

/**
 * 系统消息事件: a message text with its type and state, the text also being the event source.
 */
public class SysMsgEventObject extends EventObject {
    private static final long serialVersionUID = -2950128331735461547L;
    private String msg;
    private String type;
    private int state;

    public SysMsgEventObject(String eventType, String msg) {
        super(eventType, msg);
        this.msg = msg;
    }

    public SysMsgEventObject(String eventType, String msg, String type) {
        this(eventType, msg);
        this.type = type;
    }

    public SysMsgEventObject(String eventType, String msg, String type, int state) {
        this(eventType, msg, type);
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
