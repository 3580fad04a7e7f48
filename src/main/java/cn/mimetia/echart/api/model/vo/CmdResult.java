/*
 * Cmd subclass used as a reply to another command. Each constructor copies the source command's
 * uid and type into srcId and srcType and fixes its own type at 9; getType and setType hold it
 * there. The constructors differ only in how they set success and msg. The ones that take an
 * Exception always mark failure and take the message from the exception.
 */
package cn.mimetia.echart.api.model.vo;

/**
 * 命令执行结果
 *
 * @param <T>
 */
public class CmdResult<T> extends Cmd<T> {
    private static final long serialVersionUID = -830697129586946099L;

    private String code;
    private String topic;
    private boolean success;
    private String msg;
    private String srcId;
    private int srcType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The cmd argument must be non-null in every constructor, since its uid and type are read
     * right away. This form always reports success with no message.
     */
    public CmdResult(Cmd cmd, T content) {
        super(9, content);
        this.srcId = cmd.getUid();
        this.srcType = cmd.getType();
        this.success = true;
    }

    public CmdResult(Cmd cmd, T content, boolean success, String msg) {
        super(9, content);
        this.srcId = cmd.getUid();
        this.srcType = cmd.getType();
        this.success = success;
        this.msg = msg;
    }

    public CmdResult(Cmd cmd, T content, boolean success) {
        super(9, content);
        this.srcId = cmd.getUid();
        this.srcType = cmd.getType();
        this.success = success;
    }

    /**
     * Failure reply whose message is the exception's localized message; ex must be non-null.
     */
    public CmdResult(Cmd cmd, T content, Exception ex) {
        super(9, content);
        this.srcId = cmd.getUid();
        this.srcType = cmd.getType();
        this.success = false;
        this.msg = ex.getLocalizedMessage();
    }

    /**
     * With a null msg only the exception text is used. Otherwise it is appended: msg "load" with
     * exception text "timeout" gives "load,原因:timeout".
     */
    public CmdResult(Cmd cmd, T content, String msg, Exception ex) {
        super(9, content);
        this.srcId = cmd.getUid();
        this.srcType = cmd.getType();
        this.success = false;
        if (msg == null) {
            this.msg = ex.getLocalizedMessage();
        } else {
            this.msg = msg + ",原因:" + ex.getLocalizedMessage();
        }
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    /**
     * Returns 9 whatever the superclass holds, so a result cannot be retagged as another command
     * type.
     */
    @Override
    public int getType() {
        return 9;
    }

    /**
     * Ignores its argument and stores 9 in the superclass, so the stored type matches getType.
     */
    @Override
    public void setType(int type) {
        super.setType(9);
    }
}
