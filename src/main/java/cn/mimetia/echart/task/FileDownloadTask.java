/*
 * Downloads a URL to a local path on a background thread, streaming the body in 1 KB chunks while
 * a ProgressDialog shows kilobytes received. doInBackground stores the file, success flag and
 * error message in fields and returns "success" or "error". onPostExecute reads that result and
 * those fields on the UI thread to call onSuccess or onError.
 */
package cn.mimetia.echart.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 文件下载任务
 *
 */
public class FileDownloadTask extends AsyncTask<String, Integer, String> {
	private ProgressDialog progressDialog;
	private FileDownloadHandler handler;
	private boolean success;
	private String errorMsg;
	private File localFile;

	public FileDownloadTask(ProgressDialog progressDialog, FileDownloadHandler handler) {
		super();
		this.handler = handler;
		this.progressDialog = progressDialog;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	protected String doInBackground(String... param) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			// param[0] is the URL and param[1] the local path. Missing parent folders are created
			// before the file is opened.
			String url = param[0];
			String localPath = param[1];
			File localFile = new File(localPath);
			if (!localFile.exists()) {
				localFile.getParentFile().mkdirs();
			}
			this.localFile = localFile;
			fos = new FileOutputStream(localPath);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			int total = conn.getContentLength();
			// This first update carries two values, 0 and the content length, and onProgressUpdate
			// uses the second to set the dialog maximum. The length is -1 when the server sends
			// none.
			publishProgress(0, total);
			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int i = 0;
			int bytesDl = 0;
			do {
				i = is.read(buffer);
				if (i > 0) {
					fos.write(buffer, 0, i);
					bytesDl += i;
					publishProgress(bytesDl);
				} else {
					break;
				}
			} while (i > 0);
			fos.close();
			is.close();
			success = true;
		} catch (Exception e) {
			success = false;
			errorMsg = e.getLocalizedMessage();
			e.printStackTrace();
			return "error";
		} finally {
			IOUtils.closeQuietly(fos);
			IOUtils.closeQuietly(is);
		}
		return "success";
	}

	@Override
	protected void onPostExecute(String result) {
		if ("success".equals(result)) {
			handler.onSuccess(localFile);
		} else {
			handler.onError(errorMsg);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values.length > 1) {
			// Byte counts are divided by 1024 with integer division, so a 5000-byte body gives a
			// maximum of 4.
			progressDialog.setMax(values[1] / 1024);
		}
		progressDialog.setProgress(values[0] / 1024);
	}
}
