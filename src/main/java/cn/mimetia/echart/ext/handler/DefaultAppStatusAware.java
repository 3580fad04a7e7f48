package cn.mimetia.echart.ext.handler;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.handler.AppStatusAware;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

/**
 * 应用状态：从initApp到destroyApp之间为运行中
 */
public class DefaultAppStatusAware implements AppStatusAware, ApplicationInitAware {
    private volatile boolean running;

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void initApp(MyApplication app) {
        running = true;
    }

    @Override
    public void destroyApp() {
        running = false;
    }
}
