package cn.mimetia.echart.ext.handler;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.client.handler.ConfHandler;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

import java.util.Map;

/**
 * 基于SharedPreferences(名称为getConfName())的配置处理器
 */
public abstract class AbstractConfHandler implements ConfHandler, ApplicationInitAware {

    private MyApplication app;
    private SharedPreferences.Editor editor;

    protected abstract String getConfName();

    @Override
    public void initApp(MyApplication app) {
        this.app = app;
    }

    @Override
    public void destroyApp() {
        this.app = null;
    }

    protected SharedPreferences getSharedPreferences() {
        return app.getSharedPreferences(getConfName(), Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    @Override
    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    @Override
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    // 编辑中返回批量编辑器，否则返回一个新的编辑器
    private SharedPreferences.Editor editor() {
        SharedPreferences.Editor current = editor;
        return current != null ? current : getSharedPreferences().edit();
    }

    // 不在批量编辑中时立即保存
    private ConfHandler done(SharedPreferences.Editor e) {
        if (e != editor) {
            e.commit();
        }
        return this;
    }

    @Override
    public ConfHandler putString(String key, String value) {
        return done(editor().putString(key, value));
    }

    @Override
    public ConfHandler putInt(String key, int value) {
        return done(editor().putInt(key, value));
    }

    @Override
    public ConfHandler putLong(String key, long value) {
        return done(editor().putLong(key, value));
    }

    @Override
    public ConfHandler putBoolean(String key, boolean value) {
        return done(editor().putBoolean(key, value));
    }

    @Override
    public ConfHandler putFloat(String key, float value) {
        return done(editor().putFloat(key, value));
    }

    @Override
    public ConfHandler remove(String key) {
        return done(editor().remove(key));
    }

    @Override
    public void clear() {
        done(editor().clear());
    }

    @Override
    public ConfHandler beginEdit() {
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return this;
    }

    @Override
    public void commit() {
        SharedPreferences.Editor current = editor;
        editor = null;
        if (current != null) {
            current.commit();
        }
    }
}
