/*
 * Returns every entry of the private "userConf" SharedPreferences as a map. It uses one lazily
 * created instance. initApp must supply the application before getAllConf is called, and
 * destroyApp clears it again.
 */
package cn.mimetia.echart.ext.handler;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.handler.UserConfProvider;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

import java.util.Map;

public class UserConfProviderImpl implements UserConfProvider, ApplicationInitAware {

    private static UserConfProviderImpl instance;
    private UserConfProviderImpl() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static UserConfProviderImpl getInstance() {
        if (instance==null) {
            instance = new UserConfProviderImpl();
        }
        return instance;
    }

    private MyApplication app;

    @Override
    public void initApp(MyApplication app) {
        this.app = app;
    }

    @Override
    public void destroyApp() {
        app = null;
    }

    @Override
    public Map<String, ?> getAllConf() {
        return getUserConfSharedPreferences().getAll();
    }

    /**
     * The preferences are looked up again on every call rather than cached, so this depends on app
     * still being set.
     */
    private SharedPreferences getUserConfSharedPreferences() {
        return app.getSharedPreferences("userConf", Context.MODE_PRIVATE);
    }
}
