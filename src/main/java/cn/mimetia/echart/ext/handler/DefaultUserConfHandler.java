package cn.mimetia.echart.ext.handler;

import cn.mimetia.echart.core.handler.UserConfHandler;

/**
 * 用户配置(userConf)
 */
public class DefaultUserConfHandler extends AbstractConfHandler implements UserConfHandler {

    public DefaultUserConfHandler() {
    }

    @Override
    protected String getConfName() {
        return "userConf";
    }
}
