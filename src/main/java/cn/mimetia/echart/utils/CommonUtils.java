/*
 * Static helpers shared by the app: JSON conversion through the Gson-backed JsonUtils, counters
 * for sequence numbers and string ids, null and emptiness checks that also treat NullValue as
 * null, Rhino script evaluation, and batch file download. evalScript enters a Rhino context set up
 * by getScriptContext, copies the given maps into a fresh top scope, runs the script and returns
 * what the script stored in $result. The scope is also kept as a context thread-local, so
 * javaToJs(Object) can wrap values for it while the script runs. downloadFiles first fills in
 * missing ids, then passes each item to a per-item listener taken from one adapter.
 */
package cn.mimetia.echart.utils;

import cn.mimetia.echart.api.model.vo.DownloadFileItem;
import cn.mimetia.echart.api.model.vo.NullValue;
import cn.mimetia.echart.listener.HttpDownListener;
import cn.mimetia.echart.listener.MultifileHttpDownAdapter;
import cn.mimetia.echart.listener.MultifileHttpDownListener;
import cn.mimetia.echart.script.InterceptWrapFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class CommonUtils {
    /**
     * java 转换为json
     *
     * @param obj java对象
     * @return json字符串
     */
    public static String toJson(Object obj) {
        return JsonUtils.toJson(obj);
    }

    /**
     * 从Json中创建对象
     *
     * @param json
     * @param typeOfT 对象类字节码
     * @param <T>     类型
     * @return 对象
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return JsonUtils.fromJson(json, typeOfT);
    }

    /**
     * 从Json中创建MAP
     *
     * @param json
     * @return 对象
     */
    public static Map fromJson(String json) {
        // Gson reads an untyped JSON object into a map whose numbers come back as Double, so
        // {"n":1} gives n = 1.0.
        return JsonUtils.fromJson(json, Map.class);
    }

    /**
     * One sequence shared by every caller in the process, guarded by the class lock through
     * nextCount; it starts at 0, so the first call returns 1.
     */
    private static int COUNT;

    /**
     * 返回自增序列号
     *
     * @eturn >0
     */
    public synchronized static int nextCount() {
        COUNT++;
        return COUNT;
    }

    private static final String ID_PREFIX = "id";
    /**
     * Kept apart from COUNT, so ids and sequence numbers advance independently; it restarts at 0
     * whenever the class is loaded, so ids are unique only within one run.
     */
    private static int ID_COUNT;

    private synchronized static int nextIdCount() {
        ID_COUNT++;
        return ID_COUNT;
    }

    /**
     * 生成唯一ID(前缀为：id)
     *
     * @return 唯一ID
     */
    public static String id() {
        return id(ID_PREFIX);
    }

    /**
     * 生成唯一ID
     *
     * @param prefix 前缀
     * @return 唯一ID
     */
    public static String id(String prefix) {
        // A null or empty prefix yields the bare number, such as "5". On the fifth call id("node")
        // yields "node5", and id() yields "id5".
        if (StringUtils.isEmpty(prefix)) {
            return String.valueOf(nextIdCount());
        } else {
            return prefix + nextIdCount();
        }
    }

    /**
     * 获得一个UUID
     *
     * @return String UUID
     */
    public static String uuid() {
        // A random UUID string has 36 characters; removing its four hyphens leaves 32 hex digits.
        String s = UUID.randomUUID().toString();
        // 去掉“-”符号
        return s.replace("-", "");
    }

    /**
     * 是否为空
     *
     * @param value
     * @return true为空，否则false
     */
    public static boolean isNull(Object value) {
        // NullValue instances count as null, so the isEmpty overloads below treat them as empty
        // too; the null test runs first, so their size or length check never sees null.
        return value == null || value instanceof NullValue;
    }

    /**
     * 是否为空
     *
     * @param value
     * @return true为空，否则false
     */
    public static boolean isEmpty(Collection value) {
        return isNull(value) || value.isEmpty();
    }

    public static boolean isEmpty(Map value) {
        return isNull(value) || value.isEmpty();
    }

    public static boolean isEmpty(Object[] value) {
        return isNull(value) || value.length == 0;
    }

    private static InterceptWrapFactory wrapFactory;

    /**
     * Created on first use and then shared by every context that getScriptContext sets up.
     */
    public static InterceptWrapFactory getWrapFactory() {
        if (wrapFactory == null) {
            wrapFactory = new InterceptWrapFactory();
        }
        return wrapFactory;
    }

    private static Context getScriptContext() {
        // Context.enter binds a Rhino context to the current thread and must be paired with
        // Context.exit, which evalScript does in its finally block.
        Context ctx = Context.enter();
        ctx.setWrapFactory(getWrapFactory());
        ctx.setLanguageVersion(Context.VERSION_ES6);
        // -1 makes Rhino interpret scripts instead of compiling them to JVM classes.
        ctx.setOptimizationLevel(-1);
        ctx.setGeneratingDebug(true);
        return ctx;
    }

    private static final String CONTEXT_LOCAL_NAME_TOP_SCOPE = "TOP_SCOPE";
    /**
     * Passed when evalScript gets no maps, so the collection overload still runs, with no
     * bindings.
     */
    private static final List<Map<String, Object>> EMPTY_ROOT_DATA_LIST = new ArrayList<>();
    private static final String FIELD_NAME_RESULT = "$result";

    public static Object evalScript(final String script,
                                    Map<String, Object>... rootMapArray) throws Exception {
        // The array is null when a caller passes null and empty when no maps are given; both fall
        // back to the empty list.
        if (CommonUtils.isEmpty(rootMapArray)) {
            return evalScript(script, EMPTY_ROOT_DATA_LIST);
        }
        return evalScript(script, Arrays.asList(rootMapArray));
    }

    public static Object evalScript(final String script,
                                    Collection<Map<String, Object>> rootMaps) throws Exception {
        Context ctx = getScriptContext();
        try {
            final ScriptableObject scope = ctx.initStandardObjects();
            // Lets javaToJs(Object), called on this thread while the script runs, wrap values
            // against this scope; its Context.enter returns this same context.
            ctx.putThreadLocal(CONTEXT_LOCAL_NAME_TOP_SCOPE, scope);
            if (!isEmpty(rootMaps)) {
                // All maps are copied in order into one scope, so a key in a later map replaces
                // the same key from an earlier one: {a:1} then {a:2} leaves a = 2.
                for (Map<String, Object> rootMap : rootMaps) {
                    if (!isEmpty(rootMap)) {
                        Set<Map.Entry<String, Object>> set = rootMap.entrySet();
                        for (Map.Entry<String, Object> entry : set) {
                            scope.put(entry.getKey(), scope, entry.getValue());
                        }
                    }
                }
            }
            // The script's own completion value is ignored; callers get a result only if the
            // script assigns the global $result, so "$result = x + 1" with x = 2 returns 3.
            ctx.evaluateString(scope, script, "eval", 1, null);
            Object result = scope.get(FIELD_NAME_RESULT);
            return Context.jsToJava(result, Object.class);
        } finally {
            // Runs even when the script throws, so the context entered in getScriptContext is
            // always released.
            Context.exit();
        }
    }

    /**
     * java object 转 js object
     *
     * @param object JAVA 对象
     * @return JS 对象
     */
    public static Object javaToJs(Object object, Scriptable scope) {
        return Context.javaToJS(object, scope);
    }

    /**
     * java object 转 js object
     *
     * @param map JAVA 对象
     * @return JS 对象
     */
    public static Object javaToJs(Map map) {
        if (map == null) {
            return null;
        }
        // A NativeObject is returned as it is; any other map is copied entry by entry into a new
        // NativeObject that this method attaches to no scope.
        if (map instanceof NativeObject) {
            return map;
        }
        NativeObject jo = new NativeObject();
        jo.putAll(map);
        return jo;
    }

    /**
     * java object 转 js object
     *
     * @param object JAVA 对象
     * @return JS 对象
     */
    public static Object javaToJs(Object object) {
        Context ctx = Context.enter();
        try {
            // Outside a running evalScript on this thread the context holds no stored scope, and
            // null is passed on as the scope.
            Scriptable scope = (Scriptable) ctx.getThreadLocal(CONTEXT_LOCAL_NAME_TOP_SCOPE);
            return javaToJs(object, scope);
        } finally {
            Context.exit();
        }
    }

    public static void downloadFiles(final MultifileHttpDownListener listener, DownloadFileItem... items) throws IOException {
        // With nothing to download, onComplete fires at once and no adapter is created.
        if (ArrayUtils.isEmpty(items)) {
            listener.onComplete();
            return;
        }
        downloadFiles(listener, Arrays.asList(items));
    }

    public static void downloadFiles(final MultifileHttpDownListener listener, List<DownloadFileItem> list) throws IOException {
        if (CollectionUtils.isEmpty(list)) {
            listener.onComplete();
            return;
        }
        for (DownloadFileItem item : list) {
            // Missing ids are set before the adapter is built, so url "u" and file "f" give "u>f",
            // and every item can be looked up by id below.
            if (StringUtils.isEmpty(item.getId())) {
                item.setId(item.getUrl() + ">" + item.getFile());
            }
        }
        MultifileHttpDownAdapter adapter = new MultifileHttpDownAdapter(list, listener);
        for (DownloadFileItem item : list) {
            String url = item.getUrl();
            String destFile = item.getFile();
            HttpDownListener itemListener = adapter.getItemListener(item.getId());
            File file = new File(item.getFile());
            boolean isDown = true;
            // An existing file is kept only when the item carries a CRC32 and it matches the
            // file's; with no checksum the file is always downloaded again.
            if (file.exists() && item.getChecksumCRC32() != null) {
                Long fileCheckSum = FileUtils.checksumCRC32(file);
                if (fileCheckSum.equals(item.getChecksumCRC32())) {
                    isDown = false;
                }
            }
            if (isDown) {
                OkHttpUtils.download(item.getUrl(), destFile, itemListener);
            } else {
                // A kept file is reported to the same per-item listener as a success with its
                // current length, so kept and downloaded items reach the same listener.
                itemListener.onSuccess(url, destFile, file.length());
            }
        }
    }
}
