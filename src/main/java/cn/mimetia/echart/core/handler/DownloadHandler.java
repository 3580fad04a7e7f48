/*
 * Downloads a URL into a local file on a background thread and reports start, progress, success,
 * error and cancel to an optional DownloadProgressAware. start launches a worker only when none is
 * running. stop clears the running flag, which the copy loop in down checks after each chunk, and
 * the worker then skips the success callback. The running flag is the shared state, and changes to
 * it are made while holding the handler's own lock.
 */
package cn.mimetia.echart.core.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHandler {
    private String url;
    private File saveFile;
    /**
     * Holds the last percent published so progress fires only when the whole-number percent
     * changes. It starts at -1, and down resets it, so the first chunk always reports.
     */
    private int lastPercent = -1;

    private DownloadProgressAware aware;

    /**
     * The field is volatile so the copy loop sees stop's change without taking the lock.
     */
    private volatile Boolean running = false;

    public DownloadHandler() {
        super();
    }

    public DownloadHandler(String url, File saveFile) {
        super();
        this.url = url;
        this.saveFile = saveFile;
    }

    public DownloadHandler(String url, File saveFile, DownloadProgressAware aware) {
        super();
        this.url = url;
        this.saveFile = saveFile;
        this.aware = aware;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    public DownloadProgressAware getAware() {
        return aware;
    }

    public void setAware(DownloadProgressAware aware) {
        this.aware = aware;
    }

    public Boolean getRunning() {
        return running;
    }

    public void setRunning(Boolean running) {
        this.running = running;
    }

    public void start() {
        synchronized (this) {
            // Calling start while a download is running is ignored.
            if (running) return;
            running = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        down();
                        // The flag is checked under the same lock stop uses. If stop won the race,
                        // success is not reported, because stop has already called cancel.
                        synchronized (DownloadHandler.this) {
                            if (!running) {
                                return;// 已停止，stop已通知取消
                            }
                            running = false;
                        }
                        if (aware != null) {
                            aware.success();
                        }
                    } catch (Exception e) {
                        // The flag is cleared after a failure so start can be called again.
                        DownloadHandler.this.running = false;
                        if (aware != null) {
                            aware.error(e);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Calling stop when idle does nothing. Otherwise cancel is called before the flag is cleared,
     * all inside the lock.
     */
    public void stop() {
        synchronized (this) {
            if (!running) return;
            if (aware != null) {
                aware.cancel();
            }
            running = false;
        }
    }

    private void down() throws Exception {
        // An existing file is deleted before writing; when the file is absent, any missing parent
        // directories are created.
        if (saveFile.exists()) {
            saveFile.delete();
        } else {
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
        }
        lastPercent = -1;
        URL url = new URL(this.url);
        // The output file is opened before connecting, so a connection failure still leaves an
        // empty file behind.
        FileOutputStream fos = new FileOutputStream(saveFile);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        try {
            conn.connect();
            // The content length is -1 when the server sends no length.
            int contentLength = conn.getContentLength();
            if (aware != null) {
                aware.start(url, saveFile, contentLength);
            }
            is = conn.getInputStream();

            byte[] writableByte = new byte[2048];// 每次写进去该组byte中
            int writeBytesCount = 0;// 本次写入byte数组的字节数
            int writtenCount = 0;// 已写入字节数
            while ((writeBytesCount = is.read(writableByte)) > 0) {
                fos.write(writableByte, 0, writeBytesCount);
                writtenCount += writeBytesCount;
                if (aware != null) {
                    // The long arithmetic keeps large sizes from overflowing int. Example:
                    // 1,500,000 written of 3,000,000 gives 150,000,000 / 3,000,000 = 50.
                    int percent = (int) (writtenCount * 100L / contentLength);
                    if (lastPercent != percent) {
                        aware.publishProgress(writtenCount, contentLength, percent);
                        lastPercent = percent;
                    }
                }
                // A stop is noticed only after the current chunk has been written, and the file is
                // left holding what was received so far.
                if (!running) {
                    break;
                }
            }
        } finally {
            // The file, input stream and connection are released on normal end, stop or exception.
            fos.close();
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }
}
