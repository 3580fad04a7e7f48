/*
 * Exposes a native API handler to a web view's JavaScript under the global name nativeApi.
 */
package cn.mimetia.echart.utils;

import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.view.MyWebViewAware;
import cn.mimetia.echart.ext.handler.NativeApiWrapper;

public class WebViewUtils {

    /**
     * 给WebView添加原生对象到js上下文
     * @param webView
     * @param nativeApiHandler
     */
    public static void init(MyWebViewAware webView,NativeApiAware nativeApiHandler){
        // The cast requires the handler to be a NativeApiWrapper; any other NativeApiAware
        // implementation throws ClassCastException here.
        NativeApiWrapper nativeApiWrapper = (NativeApiWrapper)nativeApiHandler;
        webView.addJavascriptInterface(nativeApiWrapper, "nativeApi");
    }
}
