/*
 * Starts the views placed by the test: the WebView loads a public page, and the XWalkView hook
 * does nothing.
 */
package cn.mimetia.echart.test;

import android.app.Activity;
import android.view.View;

import cn.mimetia.echart.view.MyWebView;

public class TestUtils {
	public static void initWebView(View webView) {
		((MyWebView) webView).loadUrl("http://www.qq.com/");
	}

	public static void initXWalkView(Activity activity, View xwv) {
	}
}
