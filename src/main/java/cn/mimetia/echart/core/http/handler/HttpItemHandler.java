package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.model.vo.MyHttpRequest;

import org.apache.mina.core.session.IoSession;

/**
 * http处理器
 */
public interface HttpItemHandler {

    /**
     * 是否支持该处理
     *
     * @param session
     * @param myRequest
     * @return
     */
    boolean supports(IoSession session, MyHttpRequest myRequest);

    /**
     * 处理
     *
     * @param session
     * @param myRequest
     * @throws Exception
     */
    void handle(IoSession session, MyHttpRequest myRequest) throws Exception;
}
