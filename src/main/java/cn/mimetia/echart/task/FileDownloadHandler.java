/*
 * Callback that receives either the downloaded local file or an error message.
 */
package cn.mimetia.echart.task;

import java.io.File;

/**
 * 
 * 文件下载处理器
 *
 */
public interface FileDownloadHandler {
	public void onSuccess(File localFile);
	public void onError(String errorMsg);
}
