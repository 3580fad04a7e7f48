/*
 * Names "systemConf" as the configuration that the inherited AbstractConfHandler logic serves for
 * this SystemConfHandler.
 */
package cn.mimetia.echart.ext.handler;

import cn.mimetia.echart.core.handler.SystemConfHandler;

/**
 * 获取系统配置
 * <p/>
 */
public class DefaultSystemConfHandler extends AbstractConfHandler implements SystemConfHandler {

    public DefaultSystemConfHandler() {
    }

    @Override
    protected String getConfName() {
        return "systemConf";
    }
}
