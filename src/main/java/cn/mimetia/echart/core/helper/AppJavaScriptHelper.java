/*
 * Runs JavaScript text in Rhino with a fresh scope for each call, exposing utility singletons, the
 * bean factory and the encryption service as script globals. A script reports back only by
 * assigning the $result global, which eval reads after evaluation. The bean-backed globals are
 * filled by afterLoadBean, so until the factory calls it they are null inside scripts.
 */
package cn.mimetia.echart.core.helper;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.core.utils.MyArrayUtils;
import cn.mimetia.echart.core.utils.MyClassUtils;
import cn.mimetia.echart.core.utils.MyFileUtils;
import cn.mimetia.echart.core.utils.MyMethodUtils;
import cn.mimetia.echart.utils.JsonUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class AppJavaScriptHelper implements AfterLoadBeanAware {
    private static final String DEFAULT_SOURCE_NAME = AppJavaScriptHelper.class.getSimpleName();
    private static final String BASE_JS = "";
    private static final String ATTR_RESULT = "$result";
    private EncryptService encryptService;
    private WorkspaceService workspaceService;
    private BeanFactory beanFactory;
    /**
     * Lazily created shared instance; getInstance builds it on first use and every later call
     * returns the same object.
     */
    private static AppJavaScriptHelper instance;

    public static AppJavaScriptHelper getInstance() {
        if (instance == null) {
            instance = new AppJavaScriptHelper();
        }
        return instance;
    }

    private AppJavaScriptHelper() {
    }

    /**
     * Each call enters a Context and builds a new standard scope, so no variables persist between
     * scripts. Parameters are put after the built-in globals, so a parameter named, for example,
     * FileUtils replaces that global for this script.
     */
    public Object eval(String script, Map<String, Object> params, String sourceName) {
        Context rhino = Context.enter();
        // 解释模式运行
        rhino.setOptimizationLevel(-1);
        ScriptableObject scope = rhino.initStandardObjects(); // 执行上下文
        ScriptableObject.putProperty(scope, "javaLoader", Context.javaToJS(AppJavaScriptHelper.class.getClassLoader(), scope));
        ScriptableObject.putProperty(scope, "JsonUtils", JsonUtils.getInstance());
        ScriptableObject.putProperty(scope, "AppJavaScriptTools", AppJavaScriptTools.getInstance());
        ScriptableObject.putProperty(scope, "HttpClientUtils", HttpClientUtils.getInstance());
        ScriptableObject.putProperty(scope, "FileUtils", MyFileUtils.getInstance());
        ScriptableObject.putProperty(scope, "MethodUtils", MyMethodUtils.getInstance());
        ScriptableObject.putProperty(scope, "ArrayUtils", MyArrayUtils.getInstance());
        ScriptableObject.putProperty(scope, "ClassUtils", MyClassUtils.getInstance());
        ScriptableObject.putProperty(scope, "encryptService", encryptService);
        ScriptableObject.putProperty(scope, "beanFactory", beanFactory);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                ScriptableObject.putProperty(scope, entry.getKey(), entry.getValue());
            }
        }
        // $result is reset to null before running, so a script that never assigns it makes eval
        // return null.
        ScriptableObject.putProperty(scope, ATTR_RESULT, null);
        rhino.evaluateString(scope, script, StringUtils.isEmpty(sourceName) ? DEFAULT_SOURCE_NAME : sourceName, 1, null);
        Context.exit();
        return scope.get(ATTR_RESULT);
    }

    public Object eval(String script, Map<String, Object> params) {
        return eval(script, params, DEFAULT_SOURCE_NAME);
    }

    public Object eval(String script) {
        return eval(script, null, DEFAULT_SOURCE_NAME);
    }

    public static void main(String[] args) {
        Object result = getInstance().eval("result.nam=5555");
        System.out.println(result);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // The factory itself is kept as well, so scripts can reach beans through the beanFactory
        // global even when they are not exposed directly.
        this.beanFactory = beanFactory;
        this.encryptService = beanFactory.getBean("encryptService", EncryptService.class);
        this.workspaceService = beanFactory.getBean("workspaceService", WorkspaceService.class);
    }

}
