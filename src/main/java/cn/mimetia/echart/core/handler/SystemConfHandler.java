package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.client.handler.ConfHandler;

/**
 * 系统配置处理器
 */
public interface SystemConfHandler extends ConfHandler {

}
