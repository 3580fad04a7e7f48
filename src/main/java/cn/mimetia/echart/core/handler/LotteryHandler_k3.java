/*
 * Labels each k3 period with a pattern, stored as the typeText and typeId attributes. The pattern
 * is judged from the period's open codes and its lhQty.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.PeriodInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理快3
 *
 *
 */
public class LotteryHandler_k3 implements LotteryHandler {
    /**
     * The lottery type must equal "k3" exactly, case included.
     */
    private static final String LOTTERY_TYPE = "k3";
    private final static Logger logger = LoggerFactory.getLogger(LotteryHandler_k3.class);

    @Override
    public boolean supported(LotteryVo lottery) {
        return LOTTERY_TYPE.equals(lottery.getType());
    }

    @Override
    public void doLast(PeriodInfo periodInfo) {
        // The debug check also controls the System.out line, so nothing is printed unless debug
        // logging is on.
        if (logger.isDebugEnabled()) {
            System.out.println("最后处理快3数据");
            logger.debug("最后处理快3数据");
        }
        for (Period period : periodInfo.getPeriodList()) {
            List<String> openCodes = period.getOpenCodes();
            String typeText = "";
            String typeId = "";
            int openLen = openCodes.size();
            Integer lhQty = period.getLhQty();
            // The checks run in order and the first match wins. lhQty equal to the number of codes
            // gives sz. All three codes equal gives bz. Any equal pair gives z3, for example
            // 2,2,5. Otherwise the result is z6, for example 1,3,6. At least three codes and a
            // non-null lhQty are required.
            if (lhQty.intValue() == openLen) {
                typeText = "顺子";
                typeId = "sz";
            } else if (openCodes.get(0).equals(openCodes.get(1)) && openCodes.get(0).equals(openCodes.get(2))) {
                typeText = "豹子";
                typeId = "bz";
            } else if (openCodes.get(0).equals(openCodes.get(1)) || openCodes.get(0).equals(openCodes.get(2)) || openCodes.get(1).equals(openCodes.get(2))) {
                typeText = "组三";
                typeId = "z3";
            } else {
                typeText = "组六";
                typeId = "z6";
            }
            period.setAttr("typeText", typeText);
            period.setAttr("typeId", typeId);
        }
    }
}
