/*
 * Single-method hook that receives a Cmd and returns nothing, so any effect is on the Cmd or on
 * outside state.
 */
package cn.mimetia.echart.api.handler;

import cn.mimetia.echart.api.model.vo.Cmd;

/**
 * 命令执行器之前执行
 *
 */
public interface CmdExecuterBeforeHandler {
    void handle(Cmd cmd);
}
