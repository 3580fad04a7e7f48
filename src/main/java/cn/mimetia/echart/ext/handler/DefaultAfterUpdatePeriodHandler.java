package cn.mimetia.echart.ext.handler;

import android.content.Intent;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.handler.AfterUpdatePeriodHandler;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

/**
 * 更新最新一期后发出广播，MainFragment据此刷新页面
 */
public class DefaultAfterUpdatePeriodHandler implements AfterUpdatePeriodHandler, ApplicationInitAware {
    public static final String ACTION_SUCCESS = "cn.mimetia.echart.action.UPDATE_PERIOD_SUCCESS";
    public static final String ACTION_ERROR = "cn.mimetia.echart.action.UPDATE_PERIOD_ERROR";

    private MyApplication app;

    @Override
    public void onSuccess(UpdatePeriodData updatePeriodData) {
        Intent intent = new Intent(ACTION_SUCCESS);
        intent.putExtra("reloadPage", updatePeriodData.isReloadPage());
        send(intent);
    }

    @Override
    public void onError() {
        send(new Intent(ACTION_ERROR));
    }

    private void send(Intent intent) {
        MyApplication app = this.app;
        if (app != null) {
            app.sendBroadcast(intent);
        }
    }

    @Override
    public void initApp(MyApplication app) {
        this.app = app;
    }

    @Override
    public void destroyApp() {
        this.app = null;
    }
}
