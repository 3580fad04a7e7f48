package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.socket.handler.MirrorTmplEngine;
import cn.mimetia.echart.core.socket.handler.TmplEngine;
import cn.mimetia.echart.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.HttpStatus;

/**
 * path等于指定path的http处理器，按doHandle返回值类型写出响应
 */
public abstract class AbstractUriHttpItemHandler implements HttpItemHandler, AfterLoadBeanAware {

    private static final String TEXT_TYPE = "text/plain;charset=UTF-8";
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    private MirrorTmplEngine tmplEngine;

    /**
     * 处理请求
     *
     * @return 以/开头的视图名称(用dataMap渲染)；""为空内容；ViewAndModel；File；其他对象转为json
     */
    protected abstract Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception;

    protected abstract String getPath();

    @Override
    public boolean supports(IoSession session, MyHttpRequest myRequest) {
        return getPath().equals(myRequest.getServletPath());
    }

    @Override
    public void handle(IoSession session, MyHttpRequest myRequest) throws Exception {
        Map<String, Object> dataMap = new HashMap<>();
        Object result = doHandle(session, myRequest, dataMap);
        HttpHandler httpHandler = HttpHandler.getInstance();
        if (result instanceof ViewAndModel) {
            ViewAndModel viewAndModel = (ViewAndModel) result;
            if (ViewAndModel.VIEW_STRING.equals(viewAndModel.getView())) {
                httpHandler.write(session, HttpStatus.SUCCESS_OK, TEXT_TYPE, String.valueOf(viewAndModel.getModel()));
                return;
            }
            if (viewAndModel.getModel() instanceof Map) {
                dataMap.putAll((Map<String, Object>) viewAndModel.getModel());
            }
            writeView(session, viewAndModel.getView(), dataMap);
        } else if (result instanceof String) {
            String view = (String) result;
            if (view.isEmpty()) {
                httpHandler.write(session, HttpStatus.SUCCESS_OK, TEXT_TYPE, "");
            } else {
                writeView(session, view, dataMap);
            }
        } else if (result instanceof File) {
            File file = (File) result;
            if (file.isFile()) {
                httpHandler.writeFile(session, file, HttpHandler.contentType(file.getName(), "application/octet-stream"));
            } else {
                httpHandler.write(session, HttpStatus.CLIENT_ERROR_NOT_FOUND, TEXT_TYPE, "File not found: " + file.getName());
            }
        } else {
            httpHandler.write(session, HttpStatus.SUCCESS_OK, JSON_TYPE, JsonUtils.toJson(result));
        }
    }

    private void writeView(IoSession session, String view, Map<String, Object> dataMap) {
        String content = tmplEngine.merge(dataMap, view);
        HttpHandler.getInstance().write(session, HttpStatus.SUCCESS_OK, HttpHandler.contentType(view, "text/html") + ";charset=UTF-8", content);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // 视图为网站根目录下的模板
        tmplEngine = new MirrorTmplEngine(beanFactory.getBean(TmplEngine.class), HttpHandler.WEB_ROOT, null);
    }
}
