/*
 * Wraps a value together with the wall-clock time in milliseconds when it was last set, so callers
 * can test whether it is older than a given number of seconds, minutes or hours.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 最后数据
 * @param <T>
 */
public class LastDataVo<T> implements Serializable {
    private static final long serialVersionUID = -2167211516219189963L;
    private T data;
    private long time;

    public LastDataVo(T data) {
        setData(data);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // The constructor goes through setData too, so replacing the data always resets its age.
        this.time = System.currentTimeMillis();
    }

    /**
     * 判断是否超过指定秒数
     *
     * @param ss
     * @return
     */
    public boolean isBeforeSec(long ss) {
        // The comparison is strict: if set at 0 ms with ss 5, it is false at 5000 ms and true at
        // 5001 ms.
        return System.currentTimeMillis() - this.time > ss * 1000L;
    }

    /**
     * 判断是否超过指定分钟数
     *
     * @param minutes
     * @return
     */
    public boolean isBeforeMinute(long minutes) {
        return isBeforeSec(minutes * 60L);
    }

    /**
     * 判断是否超过指定小时数
     *
     * @param hours
     * @return
     */
    public boolean isBeforeHour(long hours) {
        return isBeforeSec(hours * 60L * 60L);
    }
}
