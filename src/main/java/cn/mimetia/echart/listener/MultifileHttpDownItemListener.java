/*
 * Adapts the single-download HttpDownListener callbacks to a multi-file batch. Each event is
 * forwarded to the parent MultifileHttpDownAdapter with this item's id added in front. A
 * downloader can therefore report on one file without knowing about the batch. The adapter creates
 * one instance per item through getItemListener.
 */
package cn.mimetia.echart.listener;

/**
 * 多文件下载单个文件监听
 */
public class MultifileHttpDownItemListener implements HttpDownListener {

    private MultifileHttpDownAdapter parent;
    private String itemId;

    public MultifileHttpDownItemListener(MultifileHttpDownAdapter parent, String itemId) {
        this.parent = parent;
        this.itemId = itemId;
    }

    @Override
    public void onBegin(String url, String locaPath, long contentLength) {
        parent.onBegin(itemId, url, locaPath, contentLength);
    }

    @Override
    public void onResponse(String url, String locaPath, long contentLength, long readSize) {
        parent.onResponse(itemId, url, locaPath, contentLength, readSize);
    }

    @Override
    public void onFailure(String url, String locaPath, Exception e) {
        // Failure, like success, makes the parent drop this id from its pending items, and the
        // last one to finish triggers the batch onComplete.
        parent.onFailure(itemId, url, locaPath, e);
    }

    @Override
    public void onSuccess(String url, String locaPath, long contentLength) {
        parent.onSuccess(itemId, url, locaPath, contentLength);
    }
}
