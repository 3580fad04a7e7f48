/*
 * Derives chart statistics for lottery draws. baseHande turns one period's code strings into
 * OpenCode objects and tallies repeats, big/small, odd/even, prime/composite, the sum and its last
 * digit, then lhHandle adds span and runs of consecutive numbers. doLast sorts all periods by
 * pcode and feeds them in that order to lchHande, which tracks numbers repeated from the previous
 * period through a map kept in one shared PeriodHandleContext. The remaining methods place daily
 * open-time definitions against the current clock.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.model.vo.OpenCode;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.PeriodHandleContext;
import cn.mimetia.echart.core.model.vo.PeriodInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeriodParseUtils {

    /**
     * Attribute on an OpenCode holding the map key of the same number in the previous period,
     * linking streak members backward.
     */
    private static final String ATTR_NAME_prevLcCodeKey = "prevLcCodeKey";
    /**
     * Context attribute for the map of every processed OpenCode, keyed as pcode + ">" + code
     * string.
     */
    private static final String ATTR_NAME_allOpenCodeMap = "allOpenCodeMap";

    public static void baseHande(LotteryVo lottery, Period period) {
        List<String> openCodes = period.getOpenCodes();
        List<OpenCode> ocList = period.getOpenCodeList();
        // An existing OpenCode list is reused, and the loop pairs its entries with openCodes by
        // position, so both must match in order and size.
        boolean isFromDb = ocList != null;
        if (isFromDb == false) {
            ocList = new ArrayList<>();
            period.setOpenCodeList(ocList);
        }
        // Each first occurrence is stored under its original string and its integer form, so "05"
        // and "5" reach the same OpenCode.
        Map<String, OpenCode> openCodeMap = new HashMap<>();
        OpenCode openCodeVo;
        Integer intCode;
        for (int i = 0; i < openCodes.size(); i++) {
            String openCode = openCodes.get(i);
            if (isFromDb == false) {
                openCodeVo = new OpenCode(openCode);
                openCodeVo.setOrder(i + 1);
                ocList.add(openCodeVo);
            } else {
                openCodeVo = ocList.get(i);
            }
            intCode = Integer.parseInt(openCode);
            openCodeVo.setIntCode(intCode);
            // A repeat bumps cxcs on the first OpenCode and copies the running count; codes 03,
            // 07, 03 leave both 03 entries at 2 and 07 at 1.
            if (openCodeMap.containsKey(openCode)) {
                OpenCode oc = openCodeMap.get(openCode);
                oc.setCxcs(oc.getCxcs() + 1);
                openCodeVo.setCxcs(oc.getCxcs());
            } else {
                openCodeMap.put(intCode + "", openCodeVo);
                openCodeMap.put(openCode, openCodeVo);
                openCodeVo.setCxcs(1);
            }
        }
        period.setOpenCodeMap(openCodeMap);

        float median = lottery.getMedianValue();// 中位数值
        int hsQty = 0;
        int dsQty = 0;
        int xsQty = 0;
        int zsQty = 0;
        int qsQty = 0;
        int osQty = 0;
        int hz = 0; //和值
        for (OpenCode openCode : ocList) {
            int code = openCode.getIntCode();
            hz += code;
            // A code equal to the median counts as big.
            if (code < median) {
                xsQty++;
            } else {
                dsQty++;
            }
            if (code % 2 == 0) {
                osQty++;
            } else {
                qsQty++;
            }
            if (isZhiShu(code)) {
                zsQty++;
            } else {
                hsQty++;
            }
        }
        period.setZsQty(zsQty);
        period.setHsQty(hsQty);
        period.setDsQty(dsQty);
        period.setXsQty(xsQty);
        period.setQsQty(qsQty);
        period.setOsQty(osQty);
        period.setHz(hz);

        // hz 127 becomes "127", whose last character gives hzws 7.
        String hzStr = String.valueOf(hz);
        period.setHzws(PeriodParseUtils.lastStrToInt(hzStr, 1));

        lhHandle(period);
    }

    /**
     * Trial division by every value from 2 to num-1. As in lottery charts, 1 counts as prime and 0
     * as composite.
     */
    private static boolean isZhiShu(int num) {
        int zhiShuBeiShu = 2;// 质数的倍数，只需要从2开始验证
        for (; zhiShuBeiShu < num; zhiShuBeiShu++) {
            if (num % zhiShuBeiShu == 0) {
                return false;
            }
        }
        // 0 and negative numbers skip the loop and return false here.
        return num > 0;
    }

    /**
     * Needs one context shared across calls in ascending period order, as doLast does, because the
     * previous period's OpenCode objects are looked up in the context map.
     */
    public static void lchHande(PeriodHandleContext context, Period period, Period prevPeriod) {
        if (period == null) {
            return;
        }
        List<String> openCodes = period.getOpenCodes();
        Map<String, OpenCode> openCodeMap = period.getOpenCodeMap();
        @SuppressWarnings("unchecked")
        Map<String, OpenCode> allOpenCodeMap = (Map<String, OpenCode>) context.getAttr(ATTR_NAME_allOpenCodeMap);
        if (allOpenCodeMap == null) {
            allOpenCodeMap = new HashMap<>();
            context.setAttr(ATTR_NAME_allOpenCodeMap, allOpenCodeMap);
        }

        String pcode = period.getPcode();
        int chQty = 0;

        for (String thisCodeStr : openCodes) {
            OpenCode thisOpenCode = openCodeMap.get(thisCodeStr);
            allOpenCodeMap.put(pcode + ">" + thisCodeStr, thisOpenCode);

            OpenCode prevOpenCode;
            // No previous period, or a number absent from it, means not repeated and streak
            // position 0.
            if (prevPeriod == null || prevPeriod.getOpenCode(thisCodeStr) == null) {
                thisOpenCode.setIsCh(false);
                thisOpenCode.setIsLc(false);
                thisOpenCode.setLcxh(0);
                continue;
            }
            // prevOpenCode briefly aliases thisOpenCode, so the attribute below lands on the
            // current code; the variable is then rebound to the previous period's OpenCode.
            prevOpenCode = thisOpenCode;

            thisOpenCode.setIsCh(true);
            thisOpenCode.setIsLc(true);
            thisOpenCode.setLcxh(1);
            chQty++;

            // 设置上一期连出
            String prevCodeStr = prevPeriod.getPcode() + ">" + thisCodeStr;
            prevOpenCode.setAttr(ATTR_NAME_prevLcCodeKey, prevCodeStr);
            prevOpenCode = allOpenCodeMap.get(prevCodeStr);

            // A number drawn in periods A, B and C gets lcxh 1, 2, 3: at B, A starts the streak at
            // 1; at C, B is already in it.
            Boolean prevIsLc = prevOpenCode.getIsLc();
            if (Boolean.TRUE.equals(prevIsLc)) {
                thisOpenCode.setLcxh(prevOpenCode.getLcxh() + 1);
            } else {
                prevOpenCode.setIsLc(true);
                prevOpenCode.setLcxh(1);
                thisOpenCode.setLcxh(2);
            }
            // The streak total is copied back along the chain; in the A, B, C example all three
            // end with lczs 3.
            thisOpenCode.setLczs(thisOpenCode.getLcxh());
            updatePrevLczs(allOpenCodeMap, thisOpenCode, thisOpenCode.getLczs());
        }
        period.setChQty(chQty);
    }

    /**
     * Follows prevLcCodeKey links backward, writing lczs on each earlier member, and stops at the
     * streak's first member, which carries no link.
     */
    private static void updatePrevLczs(Map<String, OpenCode> allOpenCodeMap,
            OpenCode openCode, int lczs) {
        String prevLcCodeKey = (String) openCode.getAttr(ATTR_NAME_prevLcCodeKey);
        if (prevLcCodeKey == null) {
            return;
        }
        OpenCode prevLcCode = allOpenCodeMap.get(prevLcCodeKey);
        if (prevLcCode == null) {
            return;
        }

        prevLcCode.setLczs(lczs);

        updatePrevLczs(allOpenCodeMap, prevLcCode, lczs);
    }

    /**
     * Sets span kd and flags numbers in runs of three or more consecutive values; needs at least
     * one code.
     */
    private static void lhHandle(Period period) {
        Set<String> lhCodes = new HashSet<>();// 存放连号集合
        // 从小到大排序
        List<String> sbcs = new ArrayList<>(period.getOpenCodes());// 需要排序 生成一份新的
        Collections.sort(sbcs, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });
        // 第一个 最小值
        String minOpenCode = sbcs.get(0);
        // 计算跨度-最大值-最小值
        period.setKd(Integer.parseInt(sbcs.get(sbcs.size() - 1)) - Integer.parseInt(minOpenCode));

        List<String> cached = new ArrayList<>();
        int leftCode = 0;// 左边的值
        // A run is flushed only at a gap, hence the check after the loop. Sorted 02 03 04 09 10
        // flags 02, 03, 04, skips the pair 09 10, and lhQty becomes 3. An equal neighbour also
        // breaks a run.
        for (int i = 0; i < sbcs.size(); i++) {
            String thisCode = sbcs.get(i);
            int thisCodeNum = Integer.parseInt(thisCode);
            if (cached.isEmpty()) {// 还没有临时值
                cached.add(thisCode);
            } else {
                if (leftCode + 1 == thisCodeNum) {// 和左边的值是相连的
                    cached.add(thisCode);
                } else {
                    if (cached.size() > 2) {// 大于两个相连即为连号
                        lhCodes.addAll(cached);
                    }
                    cached.clear();
                    cached.add(thisCode);
                }
            }
            leftCode = thisCodeNum;
        }
        if (cached.size() > 2) {// 大于两个相连即为连号
            lhCodes.addAll(cached);
        }
        for (String code : lhCodes) {
            period.getOpenCode(code).setIsLh(true);
        }
        period.setLhQty(lhCodes.size());
    }

    /**
     * At 20:00 with defs 09:00, 12:00, 18:00, next is index 0, so current wraps to index 2.
     */
    public static LotteryPeriodDefVo findCurrentPeriod(List<LotteryPeriodDefVo> periodDefList) {
        // 找到定义中下一期的位置
        int nextPeriodIndex = findNextPeriodIndex(periodDefList);
        int currentPeriodIndex = nextPeriodIndex - 1;// 前一个位置就是当前这一奇的定义的位置
        return periodDefList.get(currentPeriodIndex < 0 ? periodDefList.size() - 1 : currentPeriodIndex);
    }

    public static LotteryPeriodDefVo findNextPeriod(List<LotteryPeriodDefVo> periodDefList) {
        // 找到定义中下一期的位置
        int nextPeriodIndex = findNextPeriodIndex(periodDefList);
        return periodDefList.get(nextPeriodIndex);
    }

    /**
     * Places each definition's time of day on today plus i days and returns the first j in list
     * order that is after now. An empty list loops forever.
     */
    public static int findNextPeriodIndex(List<LotteryPeriodDefVo> periodDefList) {
        Calendar now = Calendar.getInstance(); // 获取当前日期
        // 先找到定义中下一期的位置
        int nowY = now.get(Calendar.YEAR);
        int nowM = now.get(Calendar.MONTH);
        int nowD = now.get(Calendar.DATE);

        // 判断这个当前时间是否在指定时间之前
        Calendar cal = Calendar.getInstance();
        for (int i = 0, j; true; i++) {
            for (j = 0; j < periodDefList.size(); j++) {
                LotteryPeriodDefVo periodDef = periodDefList.get(j);
                Date openTime = periodDef.getOpenTime();
                cal.setTime(openTime);
                cal.set(nowY, nowM, nowD);// 更换年月日
                cal.add(Calendar.DATE, i);
                if (now.before(cal)) {
                    return j;
                }
            }
        }
    }

    /**
     * Returns today's time if still ahead, otherwise tomorrow's; a time equal to now is kept.
     */
    public static Date getNextPeriodOpenTime(LotteryPeriodDefVo periodDef) {
        Calendar now = Calendar.getInstance(); // 获取当前日期
        int nowY = now.get(Calendar.YEAR);
        int nowM = now.get(Calendar.MONTH);
        int nowD = now.get(Calendar.DATE);

        Date openTime = periodDef.getOpenTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(openTime);
        cal.set(nowY, nowM, nowD);// 更换年月日
        while (now.after(cal)) {// 判断当前时间is否在指定时间之后
            cal.add(Calendar.DATE, 1);
        }
        return cal.getTime();
    }

    /**
     * ("127", 2) gives 27; len above the string length throws StringIndexOutOfBoundsException.
     */
    public static int lastStrToInt(String str, int len) {
        return Integer.parseInt(str.substring(str.length() - len));
    }

    public static void doLast(PeriodInfo periodInfo) {
        List<Period> periods = periodInfo.getPeriodList();
        if (periods == null || periods.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place, so the last entry holds the highest pcode.
        Collections.sort(periods, new PeriodAscComparator());

        periodInfo.setPeriodCode(periods.get(periods.size() - 1).getPcode());

        Period prev = null;
        Map<String, Period> periodsMap = new HashMap<>();
        PeriodHandleContext context = new PeriodHandleContext();
        for (Period period : periods) {
            periodsMap.put(period.getPcode(), period);
            // "0012" is also stored under "12".
            periodsMap.put(period.getPcode().replaceAll("^0+", ""), period);
            PeriodParseUtils.lchHande(context, period, prev);
            context.setLast(period);
            prev = period;
        }
        periodInfo.setPeriodMap(periodsMap);
    }

}
