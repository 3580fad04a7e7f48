/*
 * Contract for scheduled Runnable tasks: run gating, init and dispose hooks, running state and
 * restart reset.
 */
package cn.mimetia.echart.core.task;

public interface TimerTaskAware extends Runnable {
	boolean canRun();

	void init();

	void dispose();
	
	boolean isRunning();
	
	void initForRestart();

}
