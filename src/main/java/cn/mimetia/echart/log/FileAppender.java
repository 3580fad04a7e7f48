/*
 * Buffers log text in memory and writes it to a file once the buffer grows past cacheSize
 * characters, or whenever save forces a flush. Each flush appends while the file is smaller than
 * maxSize. Once the file reaches maxSize, the next flush overwrites it, so the file restarts with
 * the newest batch. While no file is set, appended text keeps piling up in the buffer and is never
 * written.
 */
package cn.mimetia.echart.log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件输出缓存器
 */
public class FileAppender implements Appender {

    private File file;
    private StringBuilder builder = new StringBuilder();
    /**
     * 5 MiB by default, compared against the file's length in bytes.
     */
    private long maxSize = 5 * 1024 * 1024;
    /**
     * 1024 by default, compared against the buffer's character count rather than bytes.
     */
    private long cacheSize = 1 * 1024;

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Parses decimal text; anything non-numeric throws NumberFormatException.
     */
    public void setCacheSize(String cacheSize) {
        this.cacheSize = Long.parseLong(cacheSize);
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = Long.parseLong(maxSize);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public File getFile() {
        return file;
    }

    public void setFile(String fileName) {
        this.file = new File(fileName);
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void append(CharSequence message) {
        builder.append(message);
        saveToFile(false);
    }

    private void saveToFile(boolean force) {
        if (file == null) {
            return;
        }
        try {
            // The file and its parent folders are created on the first append, even before any
            // text is flushed.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            // With the default 1024, a buffer of exactly 1024 characters still waits; the append
            // that takes it to 1025 or more triggers the write.
            if (force || builder.length() > getCacheSize()) {
                // 文件超过最大大小时覆盖重写，否则追加
                boolean appendable = file.length() < getMaxSize();
                FileUtils.write(file, builder, "UTF-8", appendable);
                builder.delete(0, builder.length());
            }
        } catch (IOException e) {
            // The buffer is cleared only after a successful write, so after an IO failure the text
            // stays and is retried on the next flush.
            e.printStackTrace();
        }
    }

    @Override
    public void save() {
        saveToFile(true);
    }

}
