package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.client.handler.ConfHandler;

/**
 * 用户配置处理器
 */
public interface UserConfHandler extends ConfHandler {

}
