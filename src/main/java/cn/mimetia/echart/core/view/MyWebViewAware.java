/*
 * Declares a web view abstraction: user agent and video-container accessors, scripts for page
 * start and finish, URL or raw-data loading, Java-to-JavaScript bridging and script execution.
 */
package cn.mimetia.echart.core.view;

/**
 * WebView接口
 */
public interface MyWebViewAware {

    String getUserAgent();

    void setUserAgent(String userAgent);

    Object getVideoContainer();

    void setVideoContainer(Object videoContainer);

    void setPageStartedScript(String script);

    String getPageStartedScript();

    void setPageFinishedScript(String script);

    String getPageFinishedScript();

    void loadData(String data, String mimeType, String encoding);

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String interfaceName);

    String getUrl();

    void execute(String script);

}
