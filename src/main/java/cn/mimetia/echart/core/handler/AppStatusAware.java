package cn.mimetia.echart.core.handler;

/**
 * 应用状态
 *
 *
 */
public interface AppStatusAware {
    /**
     * 是否运行中
     *
     * @return
     */
    boolean isRunning();
}
