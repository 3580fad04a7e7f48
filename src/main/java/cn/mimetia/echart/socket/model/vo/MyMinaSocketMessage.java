/*
 * Carries a CmdJsonModel as the payload written to a MINA session.
 */
package cn.mimetia.echart.socket.model.vo;

import cn.mimetia.echart.cmd.CmdJsonModel;
import cn.mimetia.echart.socket.model.aware.MySocketMessage;

public class MyMinaSocketMessage implements MySocketMessage {
    private CmdJsonModel value;

    /**
     * value has no setter, so a message built this way always returns null.
     */
    public MyMinaSocketMessage() {
    }

    public MyMinaSocketMessage(CmdJsonModel value) {
        this.value = value;
    }

    @Override
    public CmdJsonModel getMessage() {
        return value;
    }
}
