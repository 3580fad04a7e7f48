package cn.mimetia.echart.log;

import cn.mimetia.echart.BuildConfig;

import java.io.File;

/**
 * 日志初始化：设置级别，输出到logcat和<extFilesDir>/logs/echart.log(外部目录不可写时用<filesDir>/logs)
 */
public class LogIniter {

    public static void reset(File filesDir, File extFilesDir) {
        LoggerContext.setLevel(BuildConfig.DEBUG ? LoggerContext.LEVEL_DEBUG : LoggerContext.LEVEL_INFO);
        File logDir = new File(extFilesDir, "logs");
        logDir.mkdirs();
        if (!logDir.isDirectory() || !logDir.canWrite()) {
            logDir = new File(filesDir, "logs");
        }
        FileAppender fileAppender = new FileAppender();
        fileAppender.setFile(new File(logDir, "echart.log"));
        LoggerContext.save();
        LoggerContext.getAppenders().clear();
        LoggerContext.getAppenders().add(new ArdConsoleAppender());
        LoggerContext.getAppenders().add(fileAppender);
    }
}
