/*
 * Contract for decoding a JSON string into a Cmd, limited to message types the implementation
 * reports it supports.
 */
package cn.mimetia.echart.socket.factory.handler;

import cn.mimetia.echart.api.model.vo.Cmd;

public interface AdapterJsonDecoderHandler {
    /**
     * 判断是否支持该类型
     *
     * @param messageType 消息类型
     * @return bool
     */
    boolean supports(int messageType);

    Cmd decoder(int messageType, String data) throws Exception;
}
