package cn.mimetia.echart.ext.beans;

import cn.mimetia.echart.MyApplication;

/**
 * 需要应用对象的bean，由MyApplication在加载bean前调用
 */
public interface ApplicationInitAware {
    void initApp(MyApplication app);

    void destroyApp();
}
