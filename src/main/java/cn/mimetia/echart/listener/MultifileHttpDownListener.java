package cn.mimetia.echart.listener;

/**
 * 多文件下载监听器
 */
public interface MultifileHttpDownListener {

    /**
     * 下载开始事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     */
    void onBegin(String downloadId, String url, String locaPath, long contentLength);

    /**
     * 响应事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     * @param readSize      已读取大小
     */
    void onResponse(String downloadId, String url, String locaPath, long contentLength, long readSize);

    /**
     * 失败事件
     *
     * @param downloadId 队列下载id
     * @param url        下载网址
     * @param locaPath   本地保存路径
     * @param error      异常信息
     */
    void onFailure(String downloadId, String url, String locaPath, Exception error);

    /**
     * 完成事件
     *
     * @param downloadId    队列下载id
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     */
    void onSuccess(String downloadId, String url, String locaPath, long contentLength);

    /**
     * 所有任务完成事件
     */
    void onComplete();

}
