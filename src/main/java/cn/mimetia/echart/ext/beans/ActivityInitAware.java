package cn.mimetia.echart.ext.beans;

import cn.mimetia.echart.activity.MainActivity;

/**
 * 需要主界面的bean，由MainActivity创建和销毁时调用
 */
public interface ActivityInitAware {
    void initActivity(MainActivity activity);

    void destroyActivity();
}
