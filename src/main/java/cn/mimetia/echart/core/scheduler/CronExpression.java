package cn.mimetia.echart.core.scheduler;

import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Optional;

/**
 * Quartz-style cron expression (seconds first, "?" allowed), e.g. "0 0/30 * * * ?".
 */
public class CronExpression {
	private static final CronParser PARSER = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ));

	private final ExecutionTime executionTime;

	public CronExpression(String expr) throws ParseException {
		try {
			executionTime = ExecutionTime.forCron(PARSER.parse(expr));
		} catch (RuntimeException e) {
			throw new ParseException("cron表达式错误:" + expr + "," + e.getMessage(), 0);
		}
	}

	/**
	 * The next time after the given date that matches, or null if there is none.
	 */
	public Date getNextValidTimeAfter(Date date) {
		Optional<ZonedDateTime> next = executionTime.nextExecution(ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
		return next.isPresent() ? Date.from(next.get().toInstant()) : null;
	}
}
