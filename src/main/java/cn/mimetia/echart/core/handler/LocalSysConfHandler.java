package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.client.handler.ConfHandler;

/**
 * 本系统运行环境配置Handler
 *
 *
 */
public interface LocalSysConfHandler extends ConfHandler {

}
