/*
 * Acts as an SLF4J logger factory whose loggers all feed one static pipeline. Each entry is one
 * line of timestamp, level, thread, logger name, caller file:line and message, followed by any
 * stack trace, and it goes to every registered appender. The appender list and the level threshold
 * are static, so they are shared by all factory instances and loggers. A console appender is
 * registered at class load. Appending and save hold the same lock, so entries from different
 * threads do not interleave and a flush never runs halfway through an entry.
 */
package cn.mimetia.echart.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 *精简slf4j日志实现，支持日志对象名称和级别水平，但不支持具体日志输出器的配置命名，只通过level一个参数来统一控制
 * <p>
 * 使用方法：
 * <p>
 * LoggerContext.setLevel("info");
 * LoggerContext.getAppenders().add(new FileAppender());//添加新的输出器
 * LoggerContext.getAppenders().add(new ConsoleAppender());//添加新的输出器
 * Logger logger = LoggerFactory.getLogger(getClass());//获取日志实例
 * logger.info("ss");//输出日志
 * LoggerContext.save();//保存缓存器中的数据
 */
public class LoggerContext implements ILoggerFactory {

    private static List<Appender> appenders = new ArrayList<>();
    public static String LEVEL_ALL = "ALL";
    public static String LEVEL_TRACE = "TRACE";
    public static String LEVEL_DEBUG = "DEBUG";
    public static String LEVEL_INFO = "INFO";
    public static String LEVEL_WARN = "WARN";
    public static String LEVEL_ERROR = "ERROR";
    public static String LEVEL_FATAL = "FATAL";
    public static String LEVEL_OFF = "OFF";

    /**
     * Lower values are more verbose. A level is enabled when its value is at least LEVEL: with
     * LEVEL 3 (INFO), warn at 4 passes and debug at 2 does not. OFF is 99, above every named
     * level.
     */
    public static int LEVEL_ALL_VALUE = 0;
    public static int LEVEL_TRACE_VALUE = 1;
    public static int LEVEL_DEBUG_VALUE = 2;
    public static int LEVEL_INFO_VALUE = 3;
    public static int LEVEL_WARN_VALUE = 4;
    public static int LEVEL_ERROR_VALUE = 5;
    public static int LEVEL_FATAL_VALUE = 6;
    public static int LEVEL_OFF_VALUE = 99;
    /**
     * WARN until setLevel is called. Only the isXxxEnabled checks in LoggerImpl read it.
     */
    public static int LEVEL = LEVEL_WARN_VALUE;
    /**
     * Cache of loggers for each factory instance, unlike the static appenders and level.
     */
    private Map<String, Logger> loggerMap = new ConcurrentHashMap<>();
    /**
     * Single monitor shared by append and save.
     */
    private static Object lock = Boolean.TRUE;
    /**
     * SimpleDateFormat is not thread-safe, and it is only used inside the synchronized block.
     */
    private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static {
        // The console appender is present from class load unless the list is changed or replaced.
        appenders.add(new ConsoleAppender());
    }

    /**
     * 获取输出器，通过添加输出器列表中的对象，可以自由配置输出方案
     *
     * @return 输出器列表
     */
    public static List<Appender> getAppenders() {
        return appenders;
    }

    /**
     * 设置全局输出器列表，不建议直接操作（通过getAppenders获取后操作），直接操作可能会隐藏一些问题
     *
     * @param appenders 输出器列表
     */
    public static void setAppenders(List<Appender> appenders) {
        // Swaps the list reference; append and save use the new list from their next call.
        LoggerContext.appenders = appenders;
    }

    /**
     * 日志输出水平
     *
     * @return 日志输出水平
     */
    public static int getLevel() {
        return LEVEL;
    }

    /**
     * 设置日志输出水平
     *
     * @param level 日志输出水平
     */
    public static void setLevel(String level) {
        // Names are matched ignoring case. Unrecognised text or null falls back to ERROR, so
        // setLevel("verbose") gives 5.
        int levelValue = LEVEL_ERROR_VALUE;
        if (LEVEL_ALL.equalsIgnoreCase(level)) {
            levelValue = LEVEL_ALL_VALUE;
        } else if (LEVEL_TRACE.equalsIgnoreCase(level)) {
            levelValue = LEVEL_TRACE_VALUE;
        } else if (LEVEL_DEBUG.equalsIgnoreCase(level)) {
            levelValue = LEVEL_DEBUG_VALUE;
        } else if (LEVEL_INFO.equalsIgnoreCase(level)) {
            levelValue = LEVEL_INFO_VALUE;
        } else if (LEVEL_WARN.equalsIgnoreCase(level)) {
            levelValue = LEVEL_WARN_VALUE;
        } else if (LEVEL_ERROR.equalsIgnoreCase(level)) {
            levelValue = LEVEL_ERROR_VALUE;
        } else if (LEVEL_FATAL.equalsIgnoreCase(level)) {
            levelValue = LEVEL_FATAL_VALUE;
        } else if (LEVEL_OFF.equalsIgnoreCase(level)) {
            levelValue = LEVEL_OFF_VALUE;
        }
        LEVEL = levelValue;
    }

    /**
     * 获取日志实例
     *
     * @return 日志实例
     */
    @Override
    public Logger getLogger(String name) {
        // The check and the put are not atomic. Two threads asking for a new name at once may each
        // build a LoggerImpl and the later put wins; the two behave the same, since a LoggerImpl
        // holds only its name.
        Logger logger = loggerMap.get(name);
        if (logger == null) {
            logger = new LoggerImpl(name);
            loggerMap.put(name, logger);
        }
        return logger;
    }

    protected static void append(String name, String level, String message, Throwable err) {
        synchronized (lock) {
            StringBuilder builder = new StringBuilder();
            builder.append(df.format(new Date())).append(" ").append(level).append(" ")
                    .append(Thread.currentThread().getName()).append(" ").append(name).append(" ")
                    .append(getLineInfo()).append(" ").append(message);
            if (err != null) {
                StringWriter writer = new StringWriter();
                err.printStackTrace(new PrintWriter(writer));
                // A line break separates the message from the trace, and another one ends the
                // entry.
                builder.append("\r\n").append(writer);
            }
            builder.append("\r\n");
            // Each call builds a fresh builder and passes the same one to every appender in list
            // order.
            for (Appender appender : getAppenders()) {
                appender.append(builder);
            }
        }
    }

    // 调用日志方法的代码位置（跳过本类和LoggerImpl的栈帧）
    public static String getLineInfo() {
        // Frame 0 is getLineInfo, 1 is append, 2 is the LoggerImpl method, and 3 is its caller. A
        // call reaching here through a different depth reports the wrong location.
        StackTraceElement ste = new Throwable().getStackTrace()[3];
        return ste.getFileName() + ":" + ste.getLineNumber();
    }

    /**
     * 保存全部输出器中的缓存数据
     */
    public static void save() {
        synchronized (lock) {
            for (Appender appender : getAppenders()) {
                appender.save();
            }
        }
    }
}
