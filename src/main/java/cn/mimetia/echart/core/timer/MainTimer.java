package cn.mimetia.echart.core.timer;

import cn.mimetia.echart.core.task.TimerTaskAware;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主定时器: checks each registered task every second and runs it when its canRun() allows.
 */
public class MainTimer {
	private static final Logger logger = LoggerFactory.getLogger(MainTimer.class);
	private static final long TICK_MILLIS = 1000;
	private static MainTimer instance;

	private final Map<String, TimerTaskAware> tasks = new LinkedHashMap<String, TimerTaskAware>();
	private ScheduledExecutorService executor;
	private boolean startedBefore;

	private MainTimer() {
	}

	public static synchronized MainTimer getInstance() {
		if (instance == null) {
			instance = new MainTimer();
		}
		return instance;
	}

	public synchronized void clearTask() {
		tasks.clear();
	}

	public synchronized void addTasks(Map<String, TimerTaskAware> map) {
		if (map != null) {
			tasks.putAll(map);
		}
	}

	public synchronized void startTask() {
		if (executor != null || tasks.isEmpty()) {
			return;
		}
		executor = new ScheduledThreadPoolExecutor(tasks.size());
		for (final Map.Entry<String, TimerTaskAware> entry : tasks.entrySet()) {
			final TimerTaskAware task = entry.getValue();
			if (startedBefore) {
				task.initForRestart();
			}
			task.init();
			// fixed delay: one task never runs twice at the same time
			executor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					try {
						if (task.canRun()) {
							task.run();
						}
					} catch (Throwable e) {
						logger.error("定时任务出错:" + entry.getKey(), e);
					}
				}
			}, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
		}
		startedBefore = true;
	}

	public synchronized void stopTask() {
		if (executor == null) {
			return;
		}
		executor.shutdownNow();
		executor = null;
		for (TimerTaskAware task : tasks.values()) {
			task.dispose();
		}
	}
}
