/*
 * Contract for log sinks: append receives each formatted entry, and save flushes anything
 * buffered.
 */
package cn.mimetia.echart.log;

/**
 * 输出器或缓存器
 */
public interface Appender {

    void append(CharSequence message);

    void save();

}
