/*
 * Single-method sink that sends a piece of text content.
 */
package cn.mimetia.echart.core.handler;

/**
 * 消息处理类
 *
 *
 */
public interface MsgHandler {
    void send(CharSequence content);
}
