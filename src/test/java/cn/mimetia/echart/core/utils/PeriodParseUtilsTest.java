package cn.mimetia.echart.core.utils;

import org.junit.Test;

import java.util.Arrays;

import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.model.vo.Period;

import static org.junit.Assert.assertEquals;

public class PeriodParseUtilsTest {

    @Test
    public void zeroDrawnInADigitLotteryCountsAsComposite() {
        Period period = new Period();
        period.setPcode("001");
        period.setOpenCodes(Arrays.asList("0", "1", "4", "7"));
        PeriodParseUtils.baseHande(new LotteryVo(), period);
        assertEquals(Integer.valueOf(2), period.getZsQty());
        assertEquals(Integer.valueOf(2), period.getHsQty());
    }
}
