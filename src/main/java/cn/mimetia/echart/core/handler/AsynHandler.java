/*
 * Start and stop contract for a handler that runs asynchronously.
 */
package cn.mimetia.echart.core.handler;

public interface AsynHandler {
    void startHandler();

    void stopHandler();
}
