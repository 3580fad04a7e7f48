/*
 * Runs the startup sequence on a background thread: it loads configuration and then updates period
 * data, each through the mainHandler bean, which is fetched on first use. Before each step it
 * publishes a code, which onProgressUpdate maps to a status text and also uses directly as the
 * progress bar value. When the work is done, the final code goes to the TaskHandler on the UI
 * thread, and any exception the handler throws is shown in the text view.
 */
package cn.mimetia.echart.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MainHandler;

/**
 * 
 * 读数据任务
 *
 */
public class PreloadUpdatePeriodTask extends AsyncTask<Integer, Integer, Integer> {

	/**
	 * These codes double as progress bar values: 9 while loading configuration, 10 while updating,
	 * and 100 when finished.
	 */
	private static final int TEXT_LOAD_CONF = 9;
	private static final int TEXT_UPDATE_PERIOD = 10;

	private static final int TEXT_SUCCESS = 100;

	private TextView textView;
	private ProgressBar progressBar;
	private MyApplication app;
	private MainHandler mainHandler;
	private TaskHandler handler;

	public MainHandler getMainHandler() {
		// The bean is looked up in the bean factory once and then cached in the field.
		if (mainHandler == null) {
			mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class);
		}
		return mainHandler;
	}

	public PreloadUpdatePeriodTask(MyApplication app, TextView textView, ProgressBar progressBar, TaskHandler handler) {
		this.app = app;
		this.textView = textView;
		this.progressBar = progressBar;
		this.handler = handler;
	}

	private void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {

		// 加载配置文件
		this.publishProgress(TEXT_LOAD_CONF);
		this.getMainHandler().loadConf();

		// 更新数据
		this.publishProgress(TEXT_UPDATE_PERIOD);
		this.getMainHandler().updatePeriod();

		// 返回结果
		this.publishProgress(TEXT_SUCCESS);
		return TEXT_SUCCESS;
	}

	@Override
	protected void onPreExecute() {
		textView.setText("正在更新数据…");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int code = values[0];
		switch (code) {
		case TEXT_SUCCESS:
			textView.setText("初始化完成");
			break;
		case TEXT_LOAD_CONF:
			textView.setText("正在加载配置文件");
			break;
		case TEXT_UPDATE_PERIOD:
			textView.setText("正在更新数据");
			break;
		default:
			break;
		}
		// Unknown codes leave the text unchanged but still move the bar.
		progressBar.setProgress(code);
	}

	@Override
	protected void onPostExecute(Integer result) {
		System.out.println("完成:" + result);
		try {
			handler.handle(result);
		} catch (final Exception e) {
			this.textView.post(new Runnable() {
				@Override
				public void run() {
					PreloadUpdatePeriodTask.this.textView
							.setText("切换界面出错，错误原因:" + e.getLocalizedMessage() + "，错误类型:" + e.getClass());
				}
			});
		}
	}
}
