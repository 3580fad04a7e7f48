package cn.mimetia.echart.core.service;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConfigParserImplTest {

    static LotteryVo parse(String xml) throws Exception {
        return ConfigParserImpl.getInstance().parseLottery(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void readsLotteryPeriodsInDocumentOrderAndHooks() throws Exception {
        LotteryVo lottery = parse("<lottery uid=\"fc3d\" type=\"3d\" name=\"福彩3D\" cycleType=\"week\" days=\"0,2\" minNum=\"0\" maxNum=\"9\""
                + " medianValue=\"4.5\" remarks=\"attr\"><remarks>text  wins</remarks>"
                + "<p><period num=\"2\" startTime=\"20:00:00\" openTime=\"21:15:00\"/></p><period num=\"1\" openTime=\"09:00:30\"/>"
                + "<datahook name=\"a\" uid=\"u\" type=\"class\" class=\"x.Y\" path=\"p.jar\"><item url=\"http://h/{size}\" timeout=\"500\">var a =  1;</item><b/></datahook>"
                + "</lottery>");
        assertEquals("fc3d", lottery.getUid());
        assertEquals("week", lottery.getCycleType());
        assertEquals("0,2", lottery.getDays());
        assertEquals(9, lottery.getMaxNum().intValue());
        assertEquals(4.5f, lottery.getMedianValue(), 0);
        assertEquals("text wins", lottery.getRemarks());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        assertEquals(2, lottery.getPeriodDefList().get(0).getNum().intValue());
        assertEquals("20:00:00", time.format(lottery.getPeriodDefList().get(0).getStartTime()));
        assertEquals("09:00:30", time.format(lottery.getPeriodDefList().get(1).getOpenTime()));
        assertNull(lottery.getPeriodDefList().get(1).getStartTime());
        LotteryDataHookVo hook = lottery.getDataHookList().get(0);
        assertEquals("x.Y", hook.getClassName());
        assertEquals(2, hook.getItems().size());
        assertEquals(500, hook.getItems().get(0).getTimeout().intValue());
        assertEquals("var a = 1;", hook.getItems().get(0).getScript());
        assertNull(hook.getItems().get(1).getTimeout());
    }
}
