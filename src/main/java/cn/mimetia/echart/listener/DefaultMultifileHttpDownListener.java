/*
 * Keeps one DownloadState per item of a batch, keyed by item id, and updates it from the item
 * callbacks. onBegin sets state 1 plus url and file, onResponse sets state 2 plus a rounded
 * percentage, onSuccess sets state 3, and onFailure sets state 4 with the exception message.
 * Because getState creates an entry the first time an id appears, every event for one id lands on
 * the same object. onComplete marks the batch finished and hands the whole map to the optional
 * completion listener.
 */
package cn.mimetia.echart.listener;

import cn.mimetia.echart.api.model.vo.DownloadState;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 多文件下载监听器
 */
public class DefaultMultifileHttpDownListener implements MultifileHttpDownListener {

    /**
     * The same map object is returned by getStateMap and passed to the completion listener, so
     * changes made through either are seen by the other.
     */
    private Map<String, DownloadState> stateMap = new HashMap<>();
    private MultifileHttpDownOnCompleteListener onCompleteListener;
    /**
     * False until onComplete runs; nothing resets it afterwards.
     */
    private boolean complete;

    public DefaultMultifileHttpDownListener() {
    }

    public DefaultMultifileHttpDownListener(MultifileHttpDownOnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void onComplete() {
        this.complete = true;
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(stateMap);
        }
    }

    public Map<String, DownloadState> getStateMap() {
        return stateMap;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Inserts an empty state on the first lookup, so even a plain read through this public method
     * adds the id to the map.
     */
    public DownloadState getState(String itemId) {
        DownloadState metrics = stateMap.get(itemId);
        if (metrics == null) {
            metrics = new DownloadState();
            stateMap.put(itemId, metrics);
        }
        return metrics;
    }

    @Override
    public void onFailure(String itemId, String url, String filePath, Exception e) {
        DownloadState metrics = getState(itemId);
        metrics.setState(4);
        // e must be non-null because its message is read here; the stored text is whatever
        // getMessage returns, which may be null.
        metrics.setErrMsg(e.getMessage());
    }

    @Override
    public void onResponse(String itemId, String url, String filePath, long length, long read) {
        DownloadState metrics = getState(itemId);
        metrics.setState(2);
        // Same rounding as the single-file listener, e.g. 512 of 2048 gives 25.0; an empty or
        // unknown length (0 or -1) leaves the progress as it is.
        if (length > 0) {
            metrics.setProgress(new BigDecimal((double) read / length * 100).setScale(2, RoundingMode.HALF_UP).doubleValue());
        }
    }

    @Override
    public void onBegin(String itemId, String url, String filePath, long contentLength) {
        DownloadState metrics = getState(itemId);
        metrics.setUrl(url);
        metrics.setFile(filePath);
        metrics.setState(1);
    }

    @Override
    public void onSuccess(String itemId, String url, String filePath, long contentLength) {
        DownloadState metrics = getState(itemId);
        // Url and file are set again here, so they are filled even when onBegin never arrived for
        // this id.
        metrics.setUrl(url);
        metrics.setFile(filePath);
        metrics.setState(3);
    }
}
