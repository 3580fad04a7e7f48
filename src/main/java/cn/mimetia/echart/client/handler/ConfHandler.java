package cn.mimetia.echart.client.handler;

import java.util.Map;

/**
 * 配置处理器：put/remove未调用beginEdit时立即保存，beginEdit()...commit()之间批量保存
 */
public interface ConfHandler {
    String getString(String key, String defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);

    float getFloat(String key, float defValue);

    Map<String, ?> getAll();

    boolean contains(String key);

    ConfHandler putString(String key, String value);

    ConfHandler putInt(String key, int value);

    ConfHandler putLong(String key, long value);

    ConfHandler putBoolean(String key, boolean value);

    ConfHandler putFloat(String key, float value);

    ConfHandler remove(String key);

    ConfHandler beginEdit();

    void commit();

    void clear();
}
