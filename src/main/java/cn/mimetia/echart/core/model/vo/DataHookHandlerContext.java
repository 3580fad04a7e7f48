/*
 * Serializable record of how one data hook run ended. The constructor records the start time and
 * creates an empty PeriodInfo. Calling setSuccess or setCancel stamps the end time and the elapsed
 * milliseconds.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;

public class DataHookHandlerContext implements Serializable{
	private static final long serialVersionUID = 1084489273467894791L;
	private long endTime;
	private String msg;
	private long usedTime;
	/**
	 * Both flags start false, so a context that is never marked reports neither success nor
	 * cancel.
	 */
	private boolean success=false;
	private boolean cancel=false;
	private PeriodInfo periodInfo;
	private long startTime;
	
	public DataHookHandlerContext() {
		super();
		this.periodInfo = new PeriodInfo();
		this.startTime = System.currentTimeMillis();
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * usedTime is only derived here, so it stays 0 until an end time is set; for example, a start
	 * of 1000 and an end of 1250 give 250.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		this.usedTime=endTime-this.startTime;
	}
	public long getUsedTime() {
		return usedTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public PeriodInfo getPeriodInfo() {
		return periodInfo;
	}
	public boolean isSuccess() {
		return success;
	}
	/**
	 * Every call, with true or false, restamps the end time to now, so whichever of setSuccess and
	 * setCancel runs last decides usedTime.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
		this.setEndTime(System.currentTimeMillis());
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
		this.setEndTime(System.currentTimeMillis());
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
