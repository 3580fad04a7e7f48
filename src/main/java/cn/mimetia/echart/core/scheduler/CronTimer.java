package cn.mimetia.echart.core.scheduler;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public class CronTimer extends AbstractMyTimer {
	private Date firstDate;
	private Date lastDate;
	private CronExpression cronExpr;

	public CronTimer(final Map<String, MyTimer> timerMap, final String name,
			final String expr) throws ParseException {
		super(timerMap, name);
		cronExpr = new CronExpression(expr);
	}

	public CronTimer(final Map<String, MyTimer> timerMap, final String name,
			final String expr, Date firstDate) throws ParseException {
		super(timerMap, name);
		cronExpr = new CronExpression(expr);
		this.firstDate = firstDate;
	}

	@Override
	protected Date getNextTime() {
		Date result;
		if (lastDate == null && firstDate != null) {
			result = firstDate;
		} else {
			Date lastDateTmp = lastDate;
			if (lastDateTmp == null) {
				lastDateTmp = new Date();
			}
			lastDate = lastDateTmp;
			result = cronExpr.getNextValidTimeAfter(lastDate);
		}
		return result;
	}

	public void run() {
		super.run();
		lastDate=new Date(this.timerTask.scheduledExecutionTime());
		if (firstDate == null) {
			firstDate = lastDate;
		}
		start();
	}

}
