/*
 * Checks on a background thread which library classes the activity's class loader can load, then
 * drives view tests on the UI thread through progress updates, and finally calls a supplied
 * Runnable. doInBackground records each class result in classTestResult and appends a line to
 * resultStr. It then sends three command updates (run the WebView test, run the XWalkView test,
 * remove the added views), with a ten-second pause after each. onProgressUpdate tells commands
 * from status updates by argument count. The caller reads the success flags set during those steps
 * once onPostExecute runs the callback.
 */
package cn.mimetia.echart.test;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mimetia.echart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestTask extends AsyncTask<String, String, Integer> {
	private Activity activity;
	private TextView msgView;
	private TextView resultView;
	private Runnable afterRun;
	private ProgressBar progressBar;
	/** 测试成功的View */
	private List<View> views = new ArrayList<View>();
	/** 测试类结果 */
	private Map<String, Boolean> classTestResult = new HashMap<String, Boolean>();
	/** 测试相关结果 */
	private StringBuilder resultStr = new StringBuilder();
	/** WebView是否测试成功 */
	private boolean webViewSuccess;
	/** XWalkView是否测试成功 */
	private boolean xwalkViewSuccess;
	/** HttpClient是否测试成功 */
	private boolean httpClientSuccess;

	public boolean isHttpClientSuccess() {
		return httpClientSuccess;
	}

	public boolean isWebViewSuccess() {
		return webViewSuccess;
	}

	public boolean isXwalkViewSuccess() {
		return xwalkViewSuccess;
	}

	public TestTask(Activity activity, TextView msgView,
			ProgressBar progressBar, TextView resultView, Runnable afterRun) {
		super();
		this.activity = activity;
		this.msgView = msgView;
		this.resultView = resultView;
		this.progressBar = progressBar;
		this.afterRun = afterRun;
	}

	public Map<String, Boolean> getClassTestResult() {
		return classTestResult;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Result text and added views start empty on each run, but classTestResult is not reset,
		// so its entries are overwritten by name.
		resultStr = new StringBuilder();
		views = new ArrayList<View>();
		String[] classNames = new String[] {
				"org.apache.http.client.HttpClient",
				"org.apache.http.impl.client.DefaultHttpClient",
				"org.apache.http.client.methods.HttpGet",
				"android.webkit.WebView", "org.xwalk.core.XWalkView" };
		testClass(classNames);
		// The get returns a value here because testClass stores an entry for every listed name,
		// whether it loaded or not, so the unboxing has something to unbox.
		this.httpClientSuccess = classTestResult
				.get("org.apache.http.impl.client.DefaultHttpClient");
		// 三个参数的进度表示在UI线程执行的指令
		publishProgress(null, null, "testWebView");
		// Each pause keeps the views added by the previous command on screen for about ten
		// seconds, so a run lasts at least thirty seconds after the class checks.
		sleepQuietly(10000);
		publishProgress(null, null, "testXWalkView");
		sleepQuietly(10000);
		publishProgress(null, null, "clear");
		sleepQuietly(10000);
		return 0;
	}

	/**
	 * Any exception, an interrupt included, only ends this pause; the command sequence carries on.
	 */
	private void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	/**
	 * Removes only the views the tests added, as tracked in views, and leaves the layout's own
	 * children in place.
	 */
	private void clear() {
		FrameLayout layout = (FrameLayout) this.activity
				.findViewById(R.id.layout_test);
		for (View view : views) {
			layout.removeView(view);
		}
	}

	private void testWebView() {
		publishProgress("正在测试WebView");
		FrameLayout layout = (FrameLayout) this.activity
				.findViewById(R.id.layout_test);
		try {
			// Uses the entry stored by testClass; a failed class load gives false and takes the
			// failure branch.
			if (classTestResult.get("android.webkit.WebView")) {
				View wv = this.activity.getLayoutInflater().inflate(
						R.layout.test_web_view, null);
				this.activity.findViewById(R.id.layout_test_msg);
				layout.addView(wv);
				views.add(wv);
				TestUtils.initWebView(wv.findViewById(R.id.webView_test));
				this.webViewSuccess = true;
				resultStr.append("WebView:成功\n");
				publishProgress("正在测试WebView", resultStr.toString());
			} else {
				resultStr.append("WebView:失败\n");
				publishProgress("正在测试WebView", resultStr.toString());
			}
		} catch (Exception ex) {
			// An error while inflating or starting the view is reported with its message instead
			// of ending the task.
			resultStr.append("WebView:失败,原因:" + ex.getLocalizedMessage() + "\n");
			publishProgress("正在测试WebView", resultStr.toString());
		}
	}

	private void testXWalkView() {
		FrameLayout layout = (FrameLayout) this.activity
				.findViewById(R.id.layout_test);
		publishProgress("正在测试XWalkView");
		try {
			if (classTestResult.get("org.xwalk.core.XWalkView")) {
				View xwv = this.activity.getLayoutInflater().inflate(
						R.layout.test_xwalk_view, null);
				this.activity.findViewById(R.id.layout_test_msg);
				layout.addView(xwv);
				views.add(xwv);
				TestUtils.initXWalkView(this.activity,
						xwv.findViewById(R.id.XWalkView_test));
				this.xwalkViewSuccess = true;
				resultStr.append("XWalkView:成功\n");
				publishProgress("正在测试XWalkView", resultStr.toString());
			} else {
				resultStr.append("XWalkView:失败\n");
				publishProgress("正在测试XWalkView", resultStr.toString());
			}
		} catch (Exception ex) {
			resultStr.append("XWalkView:失败，原因:" + ex.getLocalizedMessage()
					+ "\n");
			publishProgress("正在测试XWalkView", resultStr.toString());
		}
	}

	/**
	 * Each name adds one line to resultStr, e.g. a successful load of HttpGet adds
	 * "测试类[org.apache.http.client.methods.HttpGet],成功" and a newline, and the whole text so far is
	 * published so resultView shows every line.
	 */
	private void testClass(String[] classNames) {
		for (String className : classNames) {
			publishProgress("正在测试类:" + className);
			resultStr.append("测试类[").append(className).append("],");
			boolean success = true;
			try {
				this.activity.getClassLoader().loadClass(className);
				resultStr.append("成功");
			} catch (Exception ex) {
				resultStr.append("失败");
				success = false;
			}
			resultStr.append("\n");
			classTestResult.put(className, success);
			publishProgress("正在测试类:" + className, resultStr.toString());
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread after the command updates, so the success flags set by the
		// UI-thread tests are in place when the callback reads them.
		afterRun.run();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Three values mean a command in values[2], with the first two null; one value updates
		// only the message, and two update both the message and the result text.
		if (values.length == 3) {
			String command = values[2];
			if ("testWebView".equals(command)) {
				testWebView();
			} else if ("testXWalkView".equals(command)) {
				testXWalkView();
			} else if ("clear".equals(command)) {
				clear();
			}
		} else {
			msgView.setText(values[0]);
			if (values.length > 1) {
				resultView.setText(values[1]);
			}
		}
	}

}
