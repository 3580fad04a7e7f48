/*
 * String codes for a cycle unit: "date" for a day, "month" or "week".
 */
package cn.mimetia.echart.api.key;

public interface LotteryKey {
    /**
     * 周期类型:
     * date-日
     * month-月
     * week-周
     */
    public static final String CYCLE_TYPE_DATE="date";
    public static final String CYCLE_TYPE_MONTH="month";
    public static final String CYCLE_TYPE_WEEK="week";
}
