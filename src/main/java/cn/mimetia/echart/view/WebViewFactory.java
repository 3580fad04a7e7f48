package cn.mimetia.echart.view;

import android.content.Context;

import cn.mimetia.echart.core.view.MyWebViewAware;

/**
 * 网页视图工厂
 */
public class WebViewFactory {

	/**
	 * Creates the web view for localSysConf WEB_VIEW_TYPE. Only the system WebView is built in, so
	 * "default" and every other type get a MyWebView.
	 */
	public static MyWebViewAware createWebView(Context context, String webViewType) {
		return new MyWebView(context);
	}
}
