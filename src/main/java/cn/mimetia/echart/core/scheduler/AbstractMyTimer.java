package cn.mimetia.echart.core.scheduler;

import cn.mimetia.echart.core.factory.BeanFactory;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base timer: start() schedules one run at getNextTime() and registers the timer in timerMap under its name.
 */
public abstract class AbstractMyTimer implements MyTimer {
	private static final Logger logger = LoggerFactory.getLogger(AbstractMyTimer.class);

	protected Map<String, MyTimer> timerMap;
	protected String name;
	protected TimerTask timerTask;
	private Timer timer;
	private MyTimerTask task;
	private BeanFactory beanFactory;
	private boolean cancelled;

	public AbstractMyTimer(Map<String, MyTimer> timerMap, String name) {
		this.timerMap = timerMap;
		this.name = name;
	}

	protected abstract Date getNextTime();

	@Override
	public synchronized void start() {
		if (cancelled) {
			return;
		}
		Date nextTime = getNextTime();
		if (nextTime == null) {
			return;
		}
		timerMap.put(name, this);
		if (timer == null) {
			timer = new Timer("MyTimer-" + name, true);
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					AbstractMyTimer.this.run();
				} catch (Throwable e) {
					logger.error("定时器执行出错:" + name, e);
				}
				synchronized (AbstractMyTimer.this) {
					// 没有再次安排则结束线程
					if (timerTask == this && timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}
		};
		timer.schedule(timerTask, nextTime);
	}

	@Override
	public void run() {
		if (task == null) {
			return;
		}
		try {
			task.doTask(beanFactory);
		} catch (Exception e) {
			logger.error("定时任务执行出错:" + name, e);
		}
	}

	@Override
	public Date getScheduledExecutionTime() {
		TimerTask current = timerTask;
		return current == null ? null : new Date(current.scheduledExecutionTime());
	}

	@Override
	public void setTask(MyTimerTask task) {
		this.task = task;
	}

	@Override
	public Timer getTimer() {
		return timer;
	}

	@Override
	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	@Override
	public synchronized void cancel() {
		cancelled = true;
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
