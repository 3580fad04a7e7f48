/*
 * Callback with no arguments, run once new data has been fetched.
 */
package cn.mimetia.echart.core.handler;

public interface AfterFetchNewDataHandler {
    /**
     * 获取到新数据后处理
     */
    void doHandle();
}
