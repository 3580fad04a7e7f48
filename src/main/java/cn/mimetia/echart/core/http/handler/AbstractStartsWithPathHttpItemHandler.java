/*
 * Lets a handler claim every request whose servlet path begins with the handler's getPath() value,
 * leaving the handling itself to subclasses.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.model.vo.MyHttpRequest;

import org.apache.mina.core.session.IoSession;

/**
 * path以指定path开头的
 */
public abstract class AbstractStartsWithPathHttpItemHandler extends AbstractUriHttpItemHandler {

    @Override
    public boolean supports(IoSession session, MyHttpRequest myRequest) {
        String path = getPath();
        // A plain prefix test, so "/app/upload" also matches "/app/upload-result.html" and
        // "/app/uploadX".
        return myRequest.getServletPath().startsWith(path);
    }
}
