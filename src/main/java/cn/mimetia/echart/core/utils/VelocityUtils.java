/*
 * Builds Velocity engines that load templates from a directory with logging disabled and UTF-8
 * input and output, and creates contexts holding a TmplTool and helper objects templates can call.
 * The short createEngine overloads default to the file loader, reload false and interval 5.
 * Contexts share one lazily built map of helper instances.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.core.tmpl.tools.TmplTool;
import cn.mimetia.echart.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;

public class VelocityUtils {

    public static final String ENCODING_DEFAULT = "UTF-8";
    public static final String RESOURCE_LOADER_FILE = "file";

    public static VelocityEngine createEngine(String tmplDir, int checkInterval) {
        return createEngine(RESOURCE_LOADER_FILE, tmplDir,false, checkInterval);
    }

    public static VelocityEngine createEngine(String tmplDir) {
        return createEngine(RESOURCE_LOADER_FILE, tmplDir,false, 5);
    }

    public static VelocityEngine createEngine(String loadName, String tmplDir) {
        return createEngine(loadName, tmplDir,false, 5);
    }

    /**
     * init reads the configuration, so every property is set before it.
     */
    public static VelocityEngine createEngine(String loadName, String tmplDir, boolean reload,
            int reloadInterval) {
        VelocityEngine engine = new VelocityEngine();
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS,
                NullLogChute.class.getName());

        engine.setProperty(VelocityEngine.RESOURCE_LOADER, loadName);
        // 路径和缓存始终设置在 file 加载器上
        engine.setProperty(RESOURCE_LOADER_FILE + "." + VelocityEngine.RESOURCE_LOADER + "." + "path", tmplDir);
        // The reload flag becomes the file loader's cache setting.
        engine.setProperty(RESOURCE_LOADER_FILE + "." + VelocityEngine.RESOURCE_LOADER + "." + "cache",
                reload);
        // The interval is written under two key forms, as an int and as a string.
        engine.setProperty(
                VelocityEngine.RESOURCE_LOADER + "." + loadName + "." + "modification_check_interval",
                reloadInterval);
        engine.setProperty(loadName + "." + VelocityEngine.RESOURCE_LOADER
                + ".modificationCheckInterval", String.valueOf(reloadInterval));
        engine.setProperty(VelocityEngine.INPUT_ENCODING, ENCODING_DEFAULT);
        engine.setProperty(VelocityEngine.OUTPUT_ENCODING, ENCODING_DEFAULT);
        engine.init();
        return engine;
    }

    /**
     * Synchronized so concurrent first calls build DEFAULT_VARS once; tmplTool receives the engine
     * before being exposed.
     */
    public static synchronized VelocityContext createContext(VelocityEngine engine, TmplTool tmplTool) {
        VelocityContext context = new VelocityContext();
        if (tmplTool != null) {
            tmplTool.setVelocityEngine(engine);
        }
        context.put("tmplTool", tmplTool);
        if (DEFAULT_VARS == null) {
            DEFAULT_VARS = new HashMap<>();
            // Instances let templates call static helpers, e.g. $StringUtils.isEmpty($x).
            DEFAULT_VARS.put("OkHttpUtils", new OkHttpUtils());
            DEFAULT_VARS.put("FileUtils", new FileUtils());
            DEFAULT_VARS.put("CollectionUtils", new CollectionUtils());
            DEFAULT_VARS.put("MapUtils", new MapUtils());
            DEFAULT_VARS.put("StringUtils", new StringUtils());
            DEFAULT_VARS.put("ArrayUtils", new ArrayUtils());
        }
        for (Map.Entry<String, Object> entry : DEFAULT_VARS.entrySet()) {
            context.put(entry.getKey(), entry.getValue());
        }
        return context;
    }

    /**
     * Filled on the first createContext call and shared by every later context; written only
     * inside that synchronized method.
     */
    private static Map<String, Object> DEFAULT_VARS;
}
