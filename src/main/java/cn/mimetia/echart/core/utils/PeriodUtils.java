/*
 * Finds the next or current daily draw definition, computes next open times under daily, weekly or
 * monthly schedules, and converts code lists to and from comma-separated strings. Only the time of
 * day of each openTime is used; the date is replaced by the current date plus an offset. The
 * clock-reading methods all go through findNextPeriodIndex(Date, List).
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class PeriodUtils {

    public static LotteryPeriodDefVo findCurrentPeriod(List<LotteryPeriodDefVo> periodDefList) {
        // 找到定义中下一期的位置
        int nextPeriodIndex = findNextPeriodIndex(periodDefList);
        // Index 0 as next wraps current to the last definition.
        int currentPeriodIndex = nextPeriodIndex - 1;// 前一个位置就是当前这一奇的定义的位置
        return periodDefList.get(currentPeriodIndex < 0 ? periodDefList.size() - 1 : currentPeriodIndex);
    }

    public static LotteryPeriodDefVo findNextPeriod(List<LotteryPeriodDefVo> periodDefList) {
        // 找到定义中下一期的位置
        int nextPeriodIndex = findNextPeriodIndex(periodDefList);
        return periodDefList.get(nextPeriodIndex);
    }

    /**
     * Returns j when prev-def time <= now < def j time, scanning day offsets i = 0, 1, … A
     * one-entry list is always 0. An empty list never returns.
     */
    public static int findNextPeriodIndex(Date now, List<LotteryPeriodDefVo> periodDefList) {
        if (periodDefList.size() == 1) {
            return 0;
        }
        // 先找到定义中下一期的位置
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        int nowY = nowCal.get(Calendar.YEAR);
        int nowM = nowCal.get(Calendar.MONTH);
        int nowD = nowCal.get(Calendar.DATE);

        // 判断这个当前时间是否在指定时间之前
        Calendar prevCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        for (int i = 0, j; true; i++) {
            for (j = 0; j < periodDefList.size(); j++) {
                // For j 0 the window starts at the last entry's time, moved to the day before when
                // that is later in the day.
                setCalendar(cal, nowY, nowM, nowD, periodDefList.get(j), i);
                if (j == 0) {
                    setCalendar(prevCal, nowY, nowM, nowD, periodDefList.get(periodDefList.size() - 1), i);
                    if (prevCal.after(cal)) {
                        prevCal.add(Calendar.DATE, -1);
                    }
                } else {
                    setCalendar(prevCal, nowY, nowM, nowD, periodDefList.get(j - 1), i);
                }
                // A start later than the end means the window crosses midnight. Defs 22:00 and
                // 01:00 at 23:00: j 0 spans 01:00 to 22:00 and misses; j 1 spans 22:00 today to
                // 01:00 tomorrow and returns 1.
                if (prevCal.after(cal)) {
                    cal.add(Calendar.DATE, 1);
                }
                // Below 1 means at or before now, so a draw time equal to now counts as past.
                if (prevCal.compareTo(nowCal) < 1 && cal.after(nowCal)) {
                    return j;
                }
            }
        }
    }

    /**
     * Keeps the definition's time of day, swaps in the given date, then shifts by i days.
     */
    private static void setCalendar(Calendar cal, int nowY, int nowM, int nowD, LotteryPeriodDefVo periodDef, int i) {
        Date openTime = periodDef.getOpenTime();
        cal.setTime(openTime);
        cal.set(nowY, nowM, nowD);// 更换年月日
        cal.add(Calendar.DATE, i);
    }

    public static int findNextPeriodIndex(List<LotteryPeriodDefVo> periodDefList) {
        return findNextPeriodIndex(new Date(), periodDefList);
    }

    private static Date getNextPeriodOpenTime(LotteryPeriodDefVo periodDef) {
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
     * Steps day by day from today's time until it is not before now and its day is listed. Any
     * cycleType other than date, week or month returns today's time.
     */
    public static Date getNextPeriodOpenTime(LotteryVo lottery, LotteryPeriodDefVo periodDef) {
        String cycleType = lottery.getCycleType();
        if (StringUtils.isEmpty(cycleType) || "date".equals(cycleType)) {
            return getNextPeriodOpenTime(periodDef);
        } else {
            String days = lottery.getDays();
            String[] sDays = days.split(",");
            int len = sDays.length;
            int[] iDays = new int[len];
            Calendar now = Calendar.getInstance(); // 获取当前日期
            int nowY = now.get(Calendar.YEAR);
            int nowM = now.get(Calendar.MONTH);
            int nowD = now.get(Calendar.DATE);

            Date openTime = periodDef.getOpenTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(openTime);
            cal.set(nowY, nowM, nowD);// 更换年月日

            if ("week".equals(cycleType)) {// 周
                for (int i = 0; i < len; i++) {
                    // 数据库保存的是0-6,需要转换成日历的数值
                    int c = Integer.parseInt(sDays[i]) + 1;
                    if (c > 7) {
                        c = 1;
                    }
                    iDays[i] = c;
                }
                while (now.after(cal) || ArrayUtils.contains(iDays, cal.get(Calendar.DAY_OF_WEEK)) == false) {
                    cal.add(Calendar.DATE, 1);
                }
            } else if ("month".equals(cycleType)) {// 月
                // Values are day-of-month numbers, e.g. "1,15".
                for (int i = 0; i < len; i++) {
                    // 数据库保存的是日
                    iDays[i] = Integer.parseInt(sDays[i]);
                }
                while (now.after(cal) || ArrayUtils.contains(iDays, cal.get(Calendar.DAY_OF_MONTH)) == false) {
                    cal.add(Calendar.DATE, 1);
                }
            }
            return cal.getTime();
        }
    }

    /**
     * Joins with commas and drops the trailing one.
     */
    public static String openCodesToStr(List<String> openCodes) {
        StringBuilder sb = new StringBuilder();
        for (String s : openCodes) {
            sb.append(s).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String openCodesToStr(String[] openCodes) {
        StringBuilder sb = new StringBuilder();
        for (String s : openCodes) {
            sb.append(s).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * split drops trailing empty items, so "1,2," gives two codes; the fixed-size result rejects
     * add and remove.
     */
    public static List<String> strToOpenCodes(String openCodes) {
        return Arrays.asList(openCodes.split(","));
    }
}
