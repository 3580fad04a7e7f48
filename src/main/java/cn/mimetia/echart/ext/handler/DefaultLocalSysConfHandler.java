package cn.mimetia.echart.ext.handler;

import cn.mimetia.echart.core.handler.LocalSysConfHandler;

/**
 * 本机运行环境配置(localSysConf)
 */
public class DefaultLocalSysConfHandler extends AbstractConfHandler implements LocalSysConfHandler {

    private static DefaultLocalSysConfHandler instance;

    private DefaultLocalSysConfHandler() {
    }

    public static synchronized DefaultLocalSysConfHandler getInstance() {
        if (instance == null) {
            instance = new DefaultLocalSysConfHandler();
        }
        return instance;
    }

    @Override
    protected String getConfName() {
        return "localSysConf";
    }
}
