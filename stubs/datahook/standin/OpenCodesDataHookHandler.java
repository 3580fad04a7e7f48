/*
 * Stand-in for the data hooks that the app's server ships (outside code; the tree holds none).
 * A DataHookHandler of type "class", compiled onto the app's class path: it fetches its hook item's
 * url ({baseUrl}, {lotteryId} and {size} filled in from serverInfo, the lottery and the update's
 * size), which the backend stand-in serves as a JSON list of draws, and returns them as periods.
 */
package standin;

import cn.mimetia.echart.api.model.vo.LotteryDataHookItemVo;
import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.HttpClientUtils;

import com.google.gson.reflect.TypeToken;

import org.apache.http.client.methods.HttpGet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenCodesDataHookHandler implements DataHookHandler {

    @Override
    public DataHookHandlerContext handle(BeanFactory beanFactory, LotteryVo lotteryVo, LotteryDataHookVo lotteryDataHookVo,
                                         UpdatePeriodData updatePeriodData) throws Exception {
        DataHookHandlerContext context = new DataHookHandlerContext();
        ServerInfo serverInfo = (ServerInfo) beanFactory.getBean("variableService", VariableService.class).getAttr("serverInfo");
        Object size = updatePeriodData.getAttrs().get("size");
        List<Period> periods = new ArrayList<Period>();
        for (LotteryDataHookItemVo item : lotteryDataHookVo.getItems()) {
            String url = item.getUrl().replace("{baseUrl}", serverInfo.getBaseUrl())
                    .replace("{lotteryId}", lotteryVo.getUid()).replace("{size}", size == null ? "10" : size.toString());
            String json = HttpClientUtils.toString(new HttpGet(url));
            List<LotteryPeriodVo> list = beanFactory.getBean(BaseOpenCodeService.class).getGson()
                    .fromJson(json, new TypeToken<List<LotteryPeriodVo>>() {}.getType());
            for (LotteryPeriodVo vo : list) {
                Period period = new Period();
                period.setPcode(vo.getPcode());
                period.setScode(vo.getScode());
                period.setSnum(vo.getSnum());
                period.setOpenCodes(new ArrayList<String>(Arrays.asList(vo.getOpenCodes().split(","))));
                periods.add(period);
            }
        }
        context.getPeriodInfo().setPeriodList(periods);
        context.setMsg("取得" + periods.size() + "期");
        context.setSuccess(true);
        return context;
    }
}
