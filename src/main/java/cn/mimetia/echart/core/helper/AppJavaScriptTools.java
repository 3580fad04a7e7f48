/*
 * Static helpers, exposed to scripts as the AppJavaScriptTools global, that load classes, turn
 * Rhino values into Java objects and create plain Java collections. Each converter follows the
 * same three-way rule: a wrapped Java object is unwrapped, any other script object is written to
 * JSON and read back with JsonUtils, and anything else goes through Rhino's own jsToJava.
 * jsToJavaArray builds on jsToJavaList.
 */
package cn.mimetia.echart.core.helper;

import cn.mimetia.echart.utils.JsonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/**
 * javascript工具类
 */
public class AppJavaScriptTools {
    /**
     * Created on the first getInstance call; the class holds no other state, so the instance only
     * serves as a handle for scripts.
     */
    private static AppJavaScriptTools instance;

    public static AppJavaScriptTools getInstance() {
        if (instance == null) {
            instance = new AppJavaScriptTools();
        }
        return instance;
    }

    /**
     * 根据类名获取Class对象
     *
     * @param className
     * @return
     * @throws ClassNotFoundException
     */
    public static Class getClass(String className) throws ClassNotFoundException {
        // commons-lang3 ClassUtils also accepts primitive names such as int, so the conversion
        // below can target them.
        return ClassUtils.getClass(className);
    }

    /**
     * js对象转java对象
     *
     * @param jsObject
     * @return
     * @throws ClassNotFoundException
     */
    public static Object jsToJava(Object jsObject, String className) throws ClassNotFoundException {
        if (jsObject == null) {
            return null;
        }
        // className is ignored on this path, and the wrapped Java object is returned as it is. For
        // a script object such as {a: 1}, the second branch serializes it to JSON text and parses
        // that into className, so only what JSON can carry survives.
        if (jsObject instanceof NativeJavaObject) {
            return ((NativeJavaObject) jsObject).unwrap();
        } else if (jsObject instanceof Scriptable) {
            return JsonUtils.fromJson(JsonUtils.toJson(jsObject), className);
        } else {
            return Context.jsToJava(jsObject, getClass(className));
        }
    }

    /**
     * js对象转java对象
     *
     * @param jsObject
     * @return
     */
    public static Map jsToJavaMap(Object jsObject) {
        if (jsObject == null) {
            return null;
        }
        if (jsObject instanceof NativeJavaObject) {
            // The unwrapped object is cast to Map, so a wrapped Java object that is not a Map
            // fails here with ClassCastException.
            return (Map) ((NativeJavaObject) jsObject).unwrap();
        } else if (jsObject instanceof Scriptable) {
            return JsonUtils.toMap(JsonUtils.toJson(jsObject));
        } else {
            return (Map) Context.jsToJava(jsObject, Map.class);
        }

    }

    /**
     * js对象转java List
     *
     * @param jsObject
     * @return
     */
    public static List jsToJavaList(Object jsObject) {
        if (jsObject == null) {
            return null;
        }

        if (jsObject instanceof NativeJavaObject) {
            return (List) ((NativeJavaObject) jsObject).unwrap();
        } else if (jsObject instanceof Scriptable) {
            // A script array such as [1, 2] is turned into JSON text and parsed back into a List
            // by JsonUtils.
            return JsonUtils.toList(JsonUtils.toJson(jsObject));
        } else {
            return (List) Context.jsToJava(jsObject, List.class);
        }
    }

    /**
     * js对象转java数组
     *
     * @param jsObject
     * @return
     */
    public static Object[] jsToJavaArray(Object jsObject) {
        List jsDataList = jsToJavaList(jsObject);
        // Null input stays null instead of producing an empty array.
        if (jsDataList == null) {
            return null;
        }
        return jsDataList.toArray();
    }

    /**
     * 调用静态方法
     *
     * @param className  类名称
     * @param methodName 方法名
     * @param params     参数数组
     * @return
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... params) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // commons-lang3 MethodUtils picks a static method whose parameter types are compatible
        // with the runtime classes of params, so an exact signature match is not required.
        return MethodUtils.invokeStaticMethod(getClass(className), methodName, params);
    }

    /**
     * 创建Map
     *
     * @return
     */
    public static Map createMap() {
        return new HashMap();
    }

    /**
     * 创建Set
     *
     * @return
     */
    public static Set createSet() {
        return new HashSet();
    }

    /**
     * 创建List
     *
     * @return
     */
    public static List createList() {
        return new ArrayList();
    }

    /**
     * 创建 ArrayList
     *
     * @return
     */
    public static List createArrayList() {
        // Same as createList; both return a new ArrayList.
        return new ArrayList();
    }

    /**
     * 创建 LinkedList
     *
     * @return
     */
    public static List createLinkedList() {
        return new LinkedList();
    }

}
