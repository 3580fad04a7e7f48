/*
 * Returns miss values for one lottery over a period range, for one or more comma-separated types.
 * It borrows a JDBC connection from DatabaseManager for the single call to LotteryMissService and
 * always hands it back in finally. Both services come from the bean factory in afterLoadBean,
 * which must run before any request. The result is the raw map, or JSONP text when a callback is
 * present.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.LotteryMissService;
import cn.mimetia.echart.utils.JsonUtils;

import java.sql.Connection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.HttpRequest;

/**
 * 查询彩票遗漏值
 */
public class FindLotteryMissHttpItemHandler extends AbstractUriHttpItemHandler {

    private LotteryMissService lotteryMissService;

    private DatabaseManager databaseManager;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        HttpRequest request = myRequest.getRequest();
        // Taken before the try, so if getConnection itself throws there is nothing to close.
        Connection conn = databaseManager.getConnection();
        // Parameter parsing sits inside the try, so an error there still releases the connection.
        try {
            String callback = request.getParameter("callback");
            String lotteryId = request.getParameter("lotteryId");
            String startPeriod = request.getParameter("startPeriod");
            String endPeriod = request.getParameter("endPeriod");
            String type = request.getParameter("type");
            // type is required. With no type parameter, split is called on null and throws, and
            // the finally still runs. The value "a,b" becomes ["a","b"].
            String[] typeArr = type.split(",");

            Map resultMap = lotteryMissService.findLotteryMissForMap(conn, lotteryId, startPeriod, endPeriod, typeArr);
            if (StringUtils.isEmpty(callback)) {
                return resultMap;
            }
            String data = callback + "(" + JsonUtils.toJson(resultMap) + ")";
            return new ViewAndModel("string", data);
        } finally {
            // Runs on both return paths and on exceptions.
            databaseManager.closeConnection(conn);
        }
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        this.lotteryMissService = beanFactory.getBean(LotteryMissService.class);
        this.databaseManager = beanFactory.getBean(DatabaseManager.class);
    }

    @Override
    protected String getPath() {
        return "/app/findLotteryMiss.json";
    }
}
