/*
 * Prints each entry to standard output at once, so save has nothing to flush.
 */
package cn.mimetia.echart.log;

/**
 * 控制台输出器
 */
public class ConsoleAppender implements Appender {

    @Override
    public void append(CharSequence message) {
        System.out.println(message);
    }

    @Override
    public void save() {
    }

}
