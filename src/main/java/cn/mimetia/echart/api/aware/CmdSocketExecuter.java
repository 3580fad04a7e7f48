package cn.mimetia.echart.api.aware;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.model.aware.SocketSessionAware;

/**
 * 命令执行者(socket): executes a command received on a socket session (the session may be null).
 */
public interface CmdSocketExecuter<T> {
    boolean supports(int cmdType);

    Object execute(SocketSessionAware session, Cmd<T> cmd) throws Exception;
}
