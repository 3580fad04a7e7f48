package cn.mimetia.echart.core.handler;

import java.io.File;
import java.net.URL;

/**
 * 下载进度监听(DownloadHandler使用)
 */
public interface DownloadProgressAware {

    void start(URL url, File saveFile, int contentLength);

    void publishProgress(int written, int total, int percent);

    void success();

    void error(Exception e);

    void cancel();
}
