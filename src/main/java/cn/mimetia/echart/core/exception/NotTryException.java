/*
 * Checked exception that wraps a cause to signal that the work should not be retried.
 */
package cn.mimetia.echart.core.exception;

/**
 * 提交异常，不想再尝试执行
 *
 */
public class NotTryException extends Exception {
    public NotTryException(Throwable e) {
        super(e);
    }
}
