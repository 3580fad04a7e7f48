/*
 * Answers an app request for the newest periods of one lottery, read through DatabaseManager. The
 * result is the raw list, or a JSONP string when a callback is given.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.HttpRequest;

/**
 * 查询最新期数
 */
public class FindLastPeriodHttpItemHandler extends AbstractUriHttpItemHandler {

    /**
     * Set only in afterLoadBean, so doHandle depends on that hook having run first.
     */
    private DatabaseManager databaseManager;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        HttpRequest request = myRequest.getRequest();
        String callback = request.getParameter("callback");
        String lotteryId = request.getParameter("lotteryId");
        String sizeStr = request.getParameter("size");
        // A missing or empty size means 5. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        Integer size = StringUtils.isEmpty(sizeStr) ? 5 : Integer.valueOf(sizeStr);// 默认取5期
        // lotteryId is passed through unchecked and may be null.
        List periodList = databaseManager.findLast(lotteryId, size);
        if (StringUtils.isEmpty(callback)) {
            return periodList;
        } else {
            // JSONP wrapping: callback "cb" with list [a,b] gives the text cb([a,b]), returned
            // through the "string" view.
            String data = callback + "(" + JsonUtils.toJson(periodList) + ")";
            return new ViewAndModel("string", data);
        }
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        this.databaseManager = beanFactory.getBean(DatabaseManager.class);
    }


    @Override
    protected String getPath() {
        return "/app/findLastPeriod.json";
    }
}
