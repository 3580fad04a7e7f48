package cn.mimetia.echart.api.aware;

import cn.mimetia.echart.api.model.vo.Cmd;

/**
 * 命令执行者
 *
 */
public interface CmdExecuter<T> {
    /**
     * Returns true when this executer handles the given command type; decoder and execute take the
     * same int type codes.
     */
    boolean supports(int cmdType);

    /**
     * 解析命令
     * @param cmdType
     * @param cmdContent
     * @return
     * @throws Exception
     */
    Cmd decoder(int cmdType, String cmdContent) throws Exception;
    /**
     * 执行命令
     * @param cmd
     * @return
     * @throws Exception
     */
    Object execute(Cmd<T> cmd) throws Exception;
}
