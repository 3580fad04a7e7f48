package cn.mimetia.echart.core.scheduler;

import cn.mimetia.echart.core.factory.BeanFactory;

/**
 * A scheduled job: id (timer name), trigger type/expression/delay as in CmdTimerKey, and the work in doTask.
 */
public abstract class MyTimerTask {
	private String id;
	private int triggerType;
	private String triggerExpr;
	private String triggerDelay;

	public MyTimerTask(String id, int triggerType, String triggerExpr, String triggerDelay) {
		this.id = id;
		this.triggerType = triggerType;
		this.triggerExpr = triggerExpr;
		this.triggerDelay = triggerDelay;
	}

	public MyTimerTask(String id, int triggerType, String triggerExpr) {
		this(id, triggerType, triggerExpr, null);
	}

	public String getId() {
		return id;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public String getTriggerExpr() {
		return triggerExpr;
	}

	public String getTriggerDelay() {
		return triggerDelay;
	}

	public abstract void doTask(BeanFactory beanFactory) throws Exception;
}
