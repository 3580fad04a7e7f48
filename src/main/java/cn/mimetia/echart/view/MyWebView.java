package cn.mimetia.echart.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用的网页视图: the system WebView of DefaultWebView, used in layouts and overlays.
 */
public class MyWebView extends DefaultWebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
