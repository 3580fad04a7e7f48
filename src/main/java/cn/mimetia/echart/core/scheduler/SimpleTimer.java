package cn.mimetia.echart.core.scheduler;

import java.util.Date;
import java.util.Map;

public class SimpleTimer extends AbstractMyTimer {

	private Date date;

	public SimpleTimer(final Map<String, MyTimer> timerMap, final String name,
			Date date) {
		super(timerMap, name);
		this.date = date;
	}

	@Override
	protected Date getNextTime() {
		return date;
	}

	@Override
	public void run() {
		super.run();
		timerMap.remove(name);
	}

}
