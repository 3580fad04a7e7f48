/*
 * Callback invoked with any number of results when a task finishes.
 */
package cn.mimetia.echart.task;

/**
 * 
 * 任务结束回调处理器
 *
 */
public interface TaskHandler {
	public void handle(Object... params);
}
