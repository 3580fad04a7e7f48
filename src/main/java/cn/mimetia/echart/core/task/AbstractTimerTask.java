package cn.mimetia.echart.core.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of MainTimer tasks: delays are in seconds; a task runs after its initial delay, then every fixed delay.
 */
public abstract class AbstractTimerTask implements TimerTaskAware {
	private static final Logger logger = LoggerFactory.getLogger(AbstractTimerTask.class);
	private static final int DEFAULT_FIXED_DELAY = 1;

	private volatile boolean running;
	private long startTime = System.currentTimeMillis();
	private long lastRunTime;
	private int fixedDelay = -1;

	protected abstract void doTask();

	/**
	 * 两次运行之间的间隔(秒)
	 */
	protected int getFixedDelay() {
		return DEFAULT_FIXED_DELAY;
	}

	/**
	 * Interval read again after each run; subclasses return it from their config.
	 */
	protected int resetFixedDelay() {
		return getFixedDelay();
	}

	/**
	 * 启动后首次运行前的延迟(秒)
	 */
	protected int getInitialDelay() {
		return 0;
	}

	@Override
	public void init() {
		startTime = System.currentTimeMillis();
		if (fixedDelay < 0) {
			fixedDelay = resetFixedDelay();
		}
	}

	@Override
	public boolean canRun() {
		if (running) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (lastRunTime == 0) {
			return now >= startTime + getInitialDelay() * 1000L;
		}
		return now >= lastRunTime + fixedDelay * 1000L;
	}

	@Override
	public void run() {
		running = true;
		try {
			doTask();
		} catch (Exception e) {
			logger.error("定时任务执行出错:" + getClass().getSimpleName(), e);
		} finally {
			lastRunTime = System.currentTimeMillis();
			fixedDelay = resetFixedDelay();
			running = false;
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void initForRestart() {
		lastRunTime = 0;
	}

	@Override
	public void dispose() {
		running = false;
	}
}
