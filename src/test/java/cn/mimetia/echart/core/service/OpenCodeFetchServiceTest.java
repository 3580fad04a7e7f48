package cn.mimetia.echart.core.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.OpenCodeFetchOpt;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenCodeFetchServiceTest {

    /** A hook of a source that numbers its draws on its own (old-style codes). */
    public static class OldCodesHook implements DataHookHandler {
        @Override
        public DataHookHandlerContext handle(BeanFactory beanFactory, LotteryVo lotteryVo, LotteryDataHookVo hook, UpdatePeriodData data) {
            DataHookHandlerContext context = new DataHookHandlerContext();
            List<Period> periods = new ArrayList<Period>();
            for (int i = 1; i <= 12; i++) {
                Period period = new Period();
                period.setPcode(String.valueOf(2024000 + i * 7));
                period.setOpenCodes(new ArrayList<String>(Arrays.asList("0" + i % 10, "1" + i % 10)));
                periods.add(period);
            }
            context.getPeriodInfo().setPeriodList(periods);
            context.setSuccess(true);
            return context;
        }
    }

    @Test
    public void oldStyleCodesAreRenumberedNewestLast() throws Exception {
        BeanFactory beans = BeanFactoryUtils.getBeanFactory();
        String xml = "<lottery uid=\"old\" code=\"old\" type=\"old\" name=\"old\">"
                + "<datahook name=\"h\" uid=\"h\" type=\"class\" class=\"" + OldCodesHook.class.getName() + "\"/>"
                + "<period num=\"1\" openTime=\"08:00:00\"/><period num=\"2\" openTime=\"16:00:00\"/><period num=\"3\" openTime=\"23:00:00\"/></lottery>";
        LotteryVo lottery = beans.getBean("configParser", ConfigParser.class)
                .parseLottery(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        beans.getBean("variableService", VariableService.class).setAttr("conf_lottery", lottery);

        OpenCodeFetchOpt opt = new OpenCodeFetchOpt();
        opt.setSize(12);
        beans.getBean(OpenCodeFetchService.class).fetch(opt);

        // newest pcode first: each holds the draw of the next older source code
        List<LotteryPeriodVo> stored = beans.getBean("databaseManager", DatabaseManager.class).findLast("old", 20);
        assertEquals(12, stored.size());
        for (int i = 0; i < stored.size(); i++) {
            assertEquals(String.valueOf(2024000 + (12 - i) * 7), stored.get(i).getScode());
        }
    }
}
