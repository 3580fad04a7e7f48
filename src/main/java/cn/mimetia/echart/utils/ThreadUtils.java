package cn.mimetia.echart.utils;

/**
 * 线程工具类
 */
public class ThreadUtils {

    /**
     * Sleeps, ignoring an interruption.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
