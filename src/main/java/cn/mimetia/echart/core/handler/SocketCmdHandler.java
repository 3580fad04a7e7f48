package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.model.vo.SocketCmd;

/**
 * socket命令处理器
 * 
 */
public interface SocketCmdHandler {
	/**
	 * 处理
	 * 
	 * @param socketCommand
	 * @return
	 */
	boolean handle(SocketCmd socketCommand);
}
