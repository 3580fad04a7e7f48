package cn.mimetia.echart.core.scheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class RefDelayTimer extends AbstractMyTimer {
	private String refTimerName;
	private int delay;
	private boolean hasRefTime;
	private int errorCount;

	public RefDelayTimer(final Map<String, MyTimer> timerMap, final String name,
			final String refTimerName, final int delay) {
		super(timerMap, name);
		this.refTimerName = refTimerName;
		this.delay = delay < 1 ? 10 : delay;
	}

	protected Date getNextTime() {
		MyTimer refTimer = timerMap.get(refTimerName);
		Calendar cal = Calendar.getInstance();
		hasRefTime=false;
		if (refTimer != null) {
			Date lastDate = refTimer.getScheduledExecutionTime();
			if (lastDate != null) {
				cal.setTime(lastDate);
				hasRefTime=true;
			}
		}

		cal.add(Calendar.SECOND, delay);
		return cal.getTime();
	}

	public void run() {
		if(hasRefTime){
			this.errorCount=0;
			super.run();
		}else{
			this.errorCount++;
		}
		if(this.errorCount>10){
			timerMap.remove(name);
		}else{
			start();
		}
	}
}
