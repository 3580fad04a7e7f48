/*
 * Hook that receives a Cmd together with its MINA IoSession and returns a boolean to its caller.
 */
package cn.mimetia.echart.api.handler;

import cn.mimetia.echart.api.model.vo.Cmd;

import org.apache.mina.core.session.IoSession;

/**
 * 命令执行器之前执行(socket)
 *
 */
public interface CmdSocketExecuterBeforeHandler {
    boolean handle(Cmd cmd, IoSession session);
}
