/*
 * Holds one lazily built Gson, with HTML escaping off and Dates handled by DateByLongTypeAdapter,
 * and routes every static conversion through it. JSON read without a concrete target type comes
 * back as plain maps and lists.
 */
package cn.mimetia.echart.utils;

import cn.mimetia.echart.json.DateByLongTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    private static Gson gson;

    private static GsonUtils instance;

    public static GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping()
                    .registerTypeAdapter(Date.class, new DateByLongTypeAdapter()).create();
        }
        return gson;
    }

    /**
     * java 转换为json
     *
     * @param obj
     *            java对象
     * @return json字符串
     */
    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * 从Json中创建对象
     *
     * @param json
     * @return 对象
     */
    public static Map toMap(String json) {
        return getGson().fromJson(json, Map.class);
    }

    /**
     * A raw List type, so elements take whatever Gson picks for untyped JSON: maps, lists,
     * strings, booleans and Double numbers.
     */
    private static final Type TYPE_LIST = new TypeToken<List>() {}.getType();

    /**
     * 从Json中创建对象
     *
     * @param json
     * @return 对象
     */
    public static List toList(String json) {
        return getGson().fromJson(json, TYPE_LIST);
    }

    /**
     * 从Json中创建对象
     *
     * @param json
     * @return 对象
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * 从Json中创建对象
     *
     * @param json
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * 从Json中创建对象
     *
     * @param json
     * @return 对象
     * @throws ClassNotFoundException className 不存在时
     */
    public static <T> T fromJson(String json, String className) throws ClassNotFoundException {
        // The class is found by name through GsonUtils's class loader; the cast is unchecked, so a
        // mismatch with T shows up only where the result is used.
        Class<T> clazz = (Class<T>) Class.forName(className);
        return getGson().fromJson(json, clazz);
    }
}
