/*
 * Tracks the lifecycle of one download through its callbacks. onBegin sets state 1 and records the
 * start time, and onResponse refreshes a rounded percentage. onSuccess sets state 2 and derives
 * the elapsed time, while onFailure sets state 3 and keeps the exception. Nothing here starts a
 * download; the getters return whatever the last callback stored.
 */
package cn.mimetia.echart.listener;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 下载监听器
 */
public class DefaultHttpDownListener implements HttpDownListener {

    private String url;
    /**
     * 0 before any callback, then 1 running, 2 succeeded and 3 failed. Later callbacks overwrite
     * it without checking the current value.
     */
    private int state = 0;
    private double progress = 0;
    private long beginTime, endTime, useTime;
    Exception error;

    public DefaultHttpDownListener() {
    }

    public DefaultHttpDownListener(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onFailure(String url, String locaPath, Exception e) {
        this.state = 3;
        this.error = e;
        this.endTime = System.currentTimeMillis();
    }

    @Override
    public void onResponse(String url, String filePath, long length, long read) {
        // Percentage rounded to two places, e.g. 1 of 3 bytes gives 33.33. An empty or unknown
        // length (0 or -1) leaves the progress as it is.
        if (length > 0) {
            this.progress = new BigDecimal((double) read / length * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
    }

    @Override
    public void onBegin(String url, String locaPath, long contentLength) {
        this.state = 1;
        this.beginTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(String url, String locaPath, long length) {
        this.state = 2;
        this.endTime = System.currentTimeMillis();
        // Milliseconds between onBegin and onSuccess. If onBegin never ran, beginTime is 0 and
        // this equals the raw end timestamp. onFailure sets endTime but not this field, so after a
        // failure it keeps its previous value.
        this.useTime = endTime - beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public Exception getError() {
        return error;
    }
}
