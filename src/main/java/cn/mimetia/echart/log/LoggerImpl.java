/*
 * Implements an SLF4J logger that forwards every logging call to LoggerContext.append with its
 * name and a level label; the library base class discards markers. The isXxxEnabled checks compare
 * a fixed level value with the global LoggerContext threshold. The logging methods never consult
 * that threshold, so filtering happens only where callers check first. Overloads taking arguments
 * pass the message text as written, without substituting placeholders, and only the Throwable
 * overloads attach a stack trace.
 */
package cn.mimetia.echart.log;

import org.slf4j.helpers.MarkerIgnoringBase;

/**
 * 日志实例，输出交给LoggerContext处理
 */
public class LoggerImpl extends MarkerIgnoringBase {

    /**
     * Set once by the constructor; LoggerContext writes it into every entry.
     */
    private String name;

    @Override
    public String getName() {
        return name;
    }

    /**
     * LoggerContext.getLogger calls this and caches one instance per name.
     */
    public LoggerImpl(String name) {
        this.name = name;
    }

    @Override
    public boolean isTraceEnabled() {
        // At the default threshold WARN (4), 1 >= 4 is false, so trace is off; setLevel("all")
        // makes this true.
        return LoggerContext.LEVEL_TRACE_VALUE >= LoggerContext.getLevel();
    }

    @Override
    public boolean isDebugEnabled() {
        // DEBUG (2) is on only for the thresholds ALL, TRACE or DEBUG.
        return LoggerContext.LEVEL_DEBUG_VALUE >= LoggerContext.getLevel();
    }

    @Override
    public boolean isInfoEnabled() {
        // INFO (3) passes at a threshold of 3 or below, so at the default of 4 it is off.
        return LoggerContext.LEVEL_INFO_VALUE >= LoggerContext.getLevel();
    }

    @Override
    public boolean isWarnEnabled() {
        // On at the default threshold, off for ERROR, FATAL or OFF.
        return LoggerContext.LEVEL_WARN_VALUE >= LoggerContext.getLevel();
    }

    @Override
    public void trace(String message) {
        // Writes the entry even when isTraceEnabled is false.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_TRACE, message, null);
    }

    @Override
    public void trace(String message, Object arg) {
        // arg is unused, so a message such as "x={}" is written with the braces intact.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_TRACE, message, null);
    }

    @Override
    public void trace(String message, Object arg1, Object arg2) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_TRACE, message, null);
    }

    @Override
    public void trace(String message, Object... arg) {
        // In the varargs form every argument is dropped in the same way.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_TRACE, message, null);
    }

    @Override
    public void trace(String message, Throwable err) {
        // The Throwable's stack trace is printed after the message.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_TRACE, message, err);
    }

    @Override
    public void debug(String message) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_DEBUG, message, null);
    }

    @Override
    public void debug(String message, Object arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_DEBUG, message, null);
    }

    @Override
    public void debug(String message, Object arg1, Object arg2) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_DEBUG, message, null);
    }

    @Override
    public void debug(String message, Object... arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_DEBUG, message, null);
    }

    @Override
    public void debug(String message, Throwable err) {
        // As with trace, the debug entry is written whatever the threshold.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_DEBUG, message, err);
    }

    @Override
    public void info(String message) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_INFO, message, null);
    }

    @Override
    public void info(String message, Object arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_INFO, message, null);
    }

    @Override
    public void info(String message, Object arg1, Object arg2) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_INFO, message, null);
    }

    @Override
    public void info(String message, Object... arg) {
        // Info arguments are ignored, exactly as in the other levels.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_INFO, message, null);
    }

    @Override
    public void info(String message, Throwable err) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_INFO, message, err);
    }

    @Override
    public void warn(String message) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_WARN, message, null);
    }

    @Override
    public void warn(String message, Object arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_WARN, message, null);
    }

    /**
     * Only the declaration order differs from the other levels; the forwarding is the same.
     */
    @Override
    public void warn(String message, Object... arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_WARN, message, null);
    }

    @Override
    public void warn(String message, Object arg1, Object arg2) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_WARN, message, null);
    }

    @Override
    public void warn(String message, Throwable err) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_WARN, message, err);
    }

    @Override
    public boolean isErrorEnabled() {
        // ERROR (5) is on unless the threshold is FATAL or OFF.
        return LoggerContext.LEVEL_ERROR_VALUE >= LoggerContext.getLevel();
    }

    @Override
    public void error(String message) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_ERROR, message, null);
    }

    @Override
    public void error(String message, Object arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_ERROR, message, null);
    }

    @Override
    public void error(String message, Object arg1, Object arg2) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_ERROR, message, null);
    }

    @Override
    public void error(String message, Object... arg) {
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_ERROR, message, null);
    }

    @Override
    public void error(String message, Throwable err) {
        // The error label and err go to every appender, and the trace follows the message on a new
        // line.
        LoggerContext.append(this.getName(), LoggerContext.LEVEL_ERROR, message, err);
    }
}
