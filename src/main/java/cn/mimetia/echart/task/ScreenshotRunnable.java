/*
 * Captures the main fragment's web view into a bitmap, optionally scales and rotates it as
 * ScreenshotConf sets, and compresses it to PNG or JPEG bytes. run wraps handle and sets end to
 * true once handle returns or throws, so a caller polls isEnd and then reads getData. data stays
 * null when the activity, fragment or view is missing, or when an exception occurs before
 * compression.
 */
package cn.mimetia.echart.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.ScreenshotConf;
import cn.mimetia.echart.fragment.MainFragment;
import cn.mimetia.echart.utils.AppUtils;

import java.io.ByteArrayOutputStream;

/**
 * 
 * 截图Runnable
 *
 */
public class ScreenshotRunnable implements Runnable {
	private MainActivity activity;
	private ScreenshotConf conf;

	/**
	 * run sets this to true after handle finishes, whether or not a screenshot was produced.
	 */
	private boolean end;
	private byte[] data;

	public ScreenshotRunnable(MainActivity activity, ScreenshotConf conf) {
		this.activity = activity;
		this.conf = conf;
		this.end = false;
		this.data = null;
	}

	private void handle() {
		if (this.activity == null) {
			return;
		}
		MainFragment mainFragment = this.activity.getMainFragment();
		if (mainFragment == null) {
			return;
		}
		View webView = mainFragment.getWebView();
		if (webView == null) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		if (bitmap == null) {
			return;
		}
		// 获取缩放
		Float scaleW = null;
		Float scaleH = null;
		// Each axis takes the first non-null of three values: the target size divided by the
		// captured size, the per-axis scale, or the shared scale. For example, a width of 400 on
		// an 800-pixel view gives 0.5.
		if (conf.getWidth() != null) {
			scaleW = conf.getWidth() / bitmap.getWidth();
		} else if (conf.getScaleX() != null) {
			scaleW = conf.getScaleX();
		} else if (conf.getScale() != null) {
			scaleW = conf.getScale();
		}
		if (conf.getHeight() != null) {
			scaleH = conf.getHeight() / bitmap.getHeight();
		} else if (conf.getScaleY() != null) {
			scaleH = conf.getScaleY();
		} else if (conf.getScale() != null) {
			scaleH = conf.getScale();
		}

		// 判断是否需要缩放或旋转
		Float rotate = conf.getRotate();
		if (scaleW != null || scaleH != null || rotate != null) {
			// 缩放、旋转
			Matrix matrix = new Matrix();
			// A missing factor defaults to 1, so a config that only rotates keeps the original
			// size. Scaling is applied before rotation.
			if (scaleW == null) {
				scaleW = 1f;
			}
			if (scaleH == null) {
				scaleH = 1f;
			}
			matrix.postScale(scaleW, scaleH);
			if (rotate != null) {
				matrix.postRotate(rotate);
			}
			// 重新获取Bitmap
			Bitmap rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The original bitmap is recycled once the transformed copy exists, and the copy is
			// recycled after compression.
			AppUtils.recycle(bitmap);
			bitmap = rotateBmp; // 赋值给原变量以便回收
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Integer quality = conf.getQuality();
		String format = conf.getFormat();
		// Quality that is unset or outside 0 to 100 falls back to 100. Any format except "jpg", in
		// any case, gives PNG.
		if (quality == null || quality < 0 || quality > 100) {
			quality = 100;
		}
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		if ("jpg".equalsIgnoreCase(format)) {
			compressFormat = Bitmap.CompressFormat.JPEG;
		}
		bitmap.compress(compressFormat, quality, baos);
		data = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
		}
		AppUtils.recycle(bitmap);
	}

	@Override
	public void run() {
		this.end = false;
		try {
			this.handle();
		} catch (Exception e) {
		}
		this.end = true;

	}

	public boolean isEnd() {
		return end;
	}

	public byte[] getData() {
		return data;
	}

}
