package cn.mimetia.echart.listener;

/**
 * 下载监听器
 */
public interface HttpDownListener {

    /**
     * 下载开始事件
     *
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     */
    void onBegin(String url, String locaPath, long contentLength);

    /**
     * 响应事件
     *
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     * @param readSize      已读取大小
     */
    void onResponse(String url, String locaPath, long contentLength, long readSize);

    /**
     * 失败事件
     *
     * @param url      下载网址
     * @param locaPath 本地保存路径
     * @param e        异常信息
     */
    void onFailure(String url, String locaPath, Exception e);

    /**
     * 完成事件
     *
     * @param url           下载网址
     * @param locaPath      本地保存路径
     * @param contentLength 内容大小
     */
    void onSuccess(String url, String locaPath, long contentLength);

}
