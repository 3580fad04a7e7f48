package cn.mimetia.echart.listener;

import cn.mimetia.echart.api.model.vo.DownloadFileItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多文件下载监听适配器
 */
public class MultifileHttpDownAdapter {

    /**
     * Ids still pending. Items sharing an id collapse into one entry, so the first of them to
     * finish counts for all.
     */
    private Map<String, DownloadFileItem> uncompleteMap;
    private MultifileHttpDownListener listener;

    /**
     * With an empty item list nothing fires here; onComplete waits until some item reports success
     * or failure.
     */
    public MultifileHttpDownAdapter(List<DownloadFileItem> items, MultifileHttpDownListener listener) {
        this.listener = listener;
        uncompleteMap = new HashMap<>();
        for (DownloadFileItem fileItem : items) {
            uncompleteMap.put(fileItem.getId(), fileItem);
        }
    }

    /**
     * 失败事件
     *
     * @param downloadId 队列下载id
     * @param url        下载网址
     * @param filePath   本地保存路径
     * @param e          异常信息
     */
    public void onFailure(String downloadId, String url, String filePath, Exception e) {
        // Failure counts as finished, same as success. The listener is told first so the item's
        // state is recorded before onComplete can read it.
        listener.onFailure(downloadId, url, filePath, e);
        completeOne(downloadId);
    }

    /**
     * 完成事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param filePath      本地保存路径
     * @param contentLength 内容大小
     */
    public void onSuccess(String downloadId, String url, String filePath, long contentLength) {
        listener.onSuccess(downloadId, url, filePath, contentLength);
        completeOne(downloadId);
    }

    private void completeOne(String downloadId) {
        uncompleteMap.remove(downloadId);
        // Once the map is empty, every later success or failure, including repeats or unknown ids,
        // fires onComplete again.
        if (uncompleteMap.isEmpty()) {
            listener.onComplete();
        }
    }

    /**
     * 响应事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param filePath      本地保存路径
     * @param contentLength 内容大小
     * @param readSize      已读大小
     */
    public void onResponse(String downloadId, String url, String filePath, long contentLength, long readSize) {
        listener.onResponse(downloadId, url, filePath, contentLength, readSize);
    }

    /**
     * 下载开始事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param filePath      本地保存路径
     * @param contentLength 内容大小
     */
    public void onBegin(String downloadId, String url, String filePath, long contentLength) {
        listener.onBegin(downloadId, url, filePath, contentLength);
    }

    /**
     * Returns a new wrapper on each call; all share this adapter's pending map.
     */
    public HttpDownListener getItemListener(String itemId) {
        return new MultifileHttpDownItemListener(this, itemId);
    }
}
