/*
 * Integer codes for five timer trigger types, numbered 0 to 4, and one-letter codes for the moment
 * a delay is counted from: a set date-time, load time, or the trigger's first firing.
 */
package cn.mimetia.echart.api.key;

/**
 * 定时器任务参数
 *
 */
public interface CmdTimerKey {
    public static final int TRIGGER_TYPE_TIME = 0;
    public static final int TRIGGER_TYPE_DELAY = 1;
    public static final int TRIGGER_TYPE_CRON = 2;
    public static final int TRIGGER_TYPE_LOAD_DELAY = 3;
    public static final int TRIGGER_TYPE_REF_DELAY = 4;

    /**
     * 延时类型
     * d-指定日期时间
     * l-加载时
     * s-触发器第一次触发时
     */
    public static final String DELAY_TYPE_DATE_TIME = "d";
    public static final String DELAY_TYPE_LOAD_TIME = "l";
    public static final String DELAY_TYPE_START_TIME = "s";
}
