/*
 * Serves "/app/updateBodyByLastPcode" and any path that starts with it. It reads an optional size
 * and the last period code, then returns whatever MainHandler.updateContent produces for them.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.key.BeanNameKey;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.HttpRequest;

/**
 * 根据最新期号，更新页面主体的内容
 */
public class UpdateBodyByLastPcodeHttpItemHandler extends AbstractStartsWithPathHttpItemHandler {

    private MainHandler mainHandler;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        HttpRequest request = myRequest.getRequest();
        String sizeStr = request.getParameter("size");
        // Missing or empty means 100. Non-numeric text makes parseInt throw.
        int size = StringUtils.isEmpty(sizeStr) ? 100 : Integer.parseInt(sizeStr);// 默认100
        // May be null when the parameter is absent. It is passed on unchanged.
        String lastPcode = request.getParameter("lastPcode");
        return mainHandler.updateContent(lastPcode, size);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        // Looked up by both the MAIN_HANDLER name and the type.
        this.mainHandler = beanFactory.getBean(BeanNameKey.MAIN_HANDLER, MainHandler.class);
    }

    @Override
    protected String getPath() {
        return "/app/updateBodyByLastPcode";
    }
}
