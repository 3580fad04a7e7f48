package cn.mimetia.echart.core.model.vo;

/**
 * Command of the older SocketCmdHandler interface; no code builds or reads one.
 */
public class SocketCmd {
}
