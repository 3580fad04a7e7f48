/*
 * Sets up a WebView for the app's pages. Both constructors call init, which installs a page client
 * and a chrome client, adds the app version to the user agent, and turns on JavaScript, storage,
 * file access and multiple windows. The page client sends each link by its scheme, runs a start or
 * finish script on every page, sends missing local .html pages to a bundled error page, and
 * cancels on certificate errors. The chrome client shows JavaScript alert and confirm as native
 * dialogs. Callers set the scripts and the video container as plain fields, and the inner clients
 * read the scripts on each page event.
 */
package cn.mimetia.echart.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mimetia.echart.core.view.MyWebViewAware;
import cn.mimetia.echart.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 默认的网页视图
 * 
 */
public class DefaultWebView extends WebView implements MyWebViewAware {
	public ViewGroup getVideoContainer() {
		return _videoContainer;
	}

	/**
	 * The argument is cast straight to ViewGroup, so any other type throws ClassCastException. The
	 * container is only stored here, because the custom view callbacks below just call super.
	 */
	public void setVideoContainer(Object videoContainer) {
		this._videoContainer = (ViewGroup) videoContainer;
	}

	public void setPageStartedScript(String script) {
		this._pageStartedScript = script;
	}

	public String getPageStartedScript() {
		return _pageStartedScript;
	}

	public void setPageFinishedScript(String script) {
		this._pageFinishedScript = script;
	}

	public String getPageFinishedScript() {
		return this._pageFinishedScript;
	}

	private ViewGroup _videoContainer;

	/**
	 * The clients read these on every page start and finish. Null or empty picks the default hook
	 * call, so a script must be set before loadUrl to take effect on that page.
	 */
	private String _pageStartedScript;
	private String _pageFinishedScript;

	public DefaultWebView(Context context) {
		super(context);
		init(context);
	}

	public DefaultWebView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context);
	}

	// 执行js
	public void execute(String script) {
		// Runs the script by loading it as a javascript: URL, with the text appended as-is. No
		// result comes back to the caller.
		loadUrl("javascript:" + script);
	}

	public String getUserAgent() {
		return this.getSettings().getUserAgentString();
	}

	public void setUserAgent(String userAgent) {
		this.getSettings().setUserAgentString(userAgent);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		this.setWebViewClient(new MyWebViewClient());
		/*
		 * WebChromeClient：是辅助WebView处理Javascript的对话框 ，网站图标，网站Title，加载进度等
		 */
		this.setWebChromeClient(new MyWebChromeClient());
		
		PackageInfo packInfo = AppUtils.getPackageInfo(context);
        WebSettings settings = this.getSettings();
        String userAgent = settings.getUserAgentString();
        // The version is appended to the platform default; for example, versionName 1.2.0 adds "
        // PcaiEchart/1.2.0". A later setUserAgent call replaces the whole string, including this
        // token.
        settings.setUserAgentString(userAgent + " PcaiEchart/" + packInfo.versionName);
        
        //解决WebView中浏览器中cookies接收的问题
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// Third-party cookie acceptance is set per WebView and only exists from API 21.
        	CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            //解决https不能显示http图片的问题
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		
		// 设置WebView属性，能够执行Javascript脚本
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
		
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setUseWideViewPort(true); // 关键点,自适应屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true);
		
		settings.setAppCacheEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		//安卓4.2+：允许自动播放媒体，并允许本地页面访问其他本地文件，但不能读取其他来源的内容
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
			// File URLs may read other local files, but pages from file URLs may not reach content
			// from other origins.
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
	}

	/*
	 * WebViewClient就是帮助WebView去处理一些页面控制和请求通知的
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			// http, https and ftp are loaded into this same view and consumed by returning true.
			// file returns false, so the WebView loads it itself.
			if (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp")) {
				view.loadUrl(url);
			} else if (scheme.equals("file")) {// 本地页面由WebView照常加载
				return false;
			} else {// 电话、邮件等链接交给系统处理
				try {
					// NEW_TASK lets the view's context start the activity even if it is not an
					// Activity. If no app handles the scheme, the exception is dropped and the
					// link is still consumed.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (ActivityNotFoundException e) {
				}
			}
			return true;
		}
		 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// With no custom script, the default calls window.onPageStarted only if the page
			// defines it, so pages without the hook are unaffected.
			if(_pageStartedScript != null && !_pageStartedScript.isEmpty()) {
				view.loadUrl("javascript:" + _pageStartedScript);
			}else {//默认执行脚本
				view.loadUrl("javascript:if(window.onPageStarted){onPageStarted();}");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(_pageFinishedScript != null && !_pageFinishedScript.isEmpty()) {
				view.loadUrl("javascript:" + _pageFinishedScript);
			}else {//默认执行脚本
				view.loadUrl("javascript:if(window.onPageFinished){onPageFinished();}");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only an error whose description is exactly net::ERR_FILE_NOT_FOUND is redirected;
			// every other error keeps the default handling.
			if("net::ERR_FILE_NOT_FOUND".equals(description)) {//文件没有找到的错误处理
				//当点击的超链接对应的文件不存在时，跳转到指定页面，以避免空白页的问题
				String errpage = "err_file_not_found.html";
				//解决当出现资源文件找不到而无法引导页面出现空白的问题
				if(failingUrl.indexOf(errpage) == -1 && failingUrl.matches("^file://.+\\.html[^\\w]*")) {
					try {
						view.loadUrl("file:///android_asset/html/error/" + errpage + "?url="+URLEncoder.encode(failingUrl, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		/**
		 * Cancelling stops the load with no prompt, so a page with a certificate error stays
		 * unloaded.
		 */
		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
	}

	//自定义内部辅助类，辅助WebView处理Javascript对话框等
	class MyWebChromeClient extends WebChromeClient {
		private CustomViewCallback callback; 

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("温馨提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.confirm();
				}
				
			});
			// Consuming every key, including back, keeps key presses from dismissing the dialog.
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					//true代表已经处理，false代表进一步处理
					return true;
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("温馨提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// true代表已经处理，false代表进一步处理
					return true;
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
		}
	}
}
