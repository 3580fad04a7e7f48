/*
 * Runs work once per lottery period: canRun lets the task fire after the stored next-open time has
 * passed, doTask refreshes the data, and updateNextPeriodTime works out the next open time from
 * the conf_lottery period list. Shared state lives in VariableService (ipInfo, conf_lottery) and
 * in nextPeriodTime, where -1 means run at the next check. afterLoadBean must run before doTask,
 * because doTask uses the handlers and services that afterLoadBean injects.
 */
package cn.mimetia.echart.core.task;

import cn.mimetia.echart.api.model.vo.IpInfo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.MsgHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.CommonService;
import cn.mimetia.echart.core.service.OpenCodeFetchService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.PeriodUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainTask extends AbstractTimerTask implements AfterLoadBeanAware {

	private static MainTask instance;
	private MsgHandler msgHandler;
	private OpenCodeFetchService openCodeFetchService;
	private CommonService commonService;
	private MainHandler mainHandler;
	private VariableService variableService;
	private UserConfHandler userConfHandler;

	/**
	 * Resolved from the global bean factory on first call rather than in afterLoadBean; later
	 * calls reuse the cached bean.
	 */
	public MainHandler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class);
		}
		return mainHandler;
	}

	public VariableService getVariableService() {
		if (variableService == null) {
			variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
		}
		return variableService;

	}

	public UserConfHandler getUserConfHandler() {
		return userConfHandler;
	}

	@Override
	public void initForRestart() {
		// Setting -1 makes canRun true at the next check, so a restarted task runs at once instead
		// of waiting for the old period time.
		this.nextPeriodTime = -1;
	}

	private long nextPeriodTime = -1;

	private MainTask() {
	}

	public static MainTask getInstance() {
		if (instance == null) {
			instance = new MainTask();
		}
		return instance;
	}

	@Override
	public boolean canRun() {
		if (isRunning()) {
			return false;
		}
		// Example: with nextPeriodTime at 20:00:00, a check at 19:59:59 returns false and a check
		// at 20:00:00 returns true; a task that is already running is not started a second time.
		return nextPeriodTime == -1 || System.currentTimeMillis() >= nextPeriodTime;
	}

	protected void updateNextPeriodTime() {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// conf_lottery must already be stored here; the index from PeriodUtils picks the
		// definition whose open time becomes nextPeriodTime, in epoch milliseconds.
		LotteryVo conflottery = this.getVariableService().getAttr("conf_lottery");

		List<LotteryPeriodDefVo> periodDefList = conflottery.getPeriodDefList();
		LotteryPeriodDefVo nextPeriodDef = periodDefList.get(PeriodUtils.findNextPeriodIndex(periodDefList));
		Date nextOpenTime = PeriodUtils.getNextPeriodOpenTime(conflottery, nextPeriodDef);
		System.out.println("当前时间:" + sdf.format(new Date()));
		System.out.println("下次次执行时间:" + sdf.format(nextOpenTime));
		nextPeriodTime = nextOpenTime.getTime();
	}

	@Override
	public void doTask() {
		System.out.println("开始执行任务");

		IpInfo ipInfo = commonService.getIpInfo();

		this.getVariableService().setAttr("ipInfo", ipInfo);
		LotteryVo conflottery = this.getVariableService().getAttr("conf_lottery");
		// update becomes true only when conf_lottery was absent, and that run does a full data
		// fetch instead of a period update.
		boolean update = false;
		if (conflottery == null) {
			readConf();
			msgHandler.send("正在更新数据");
			update = true;
		}
		// With updateByNet off (it defaults to on), no network update runs and only the next run
		// time moves forward.
		if (!getUserConfHandler().getBoolean("updateByNet", true)) {
			updateNextPeriodTime();
			return;
		}
		if (update) {
			try {
				// If fetchFull throws, nextPeriodTime keeps its old value, so a value of -1 lets
				// the task run again at the next check.
				openCodeFetchService.fetchFull();
				this.updateNextPeriodTime();
				msgHandler.send("数据更新成功");
			} catch (Exception e) {
				msgHandler.send("数据更新失败");
				e.printStackTrace();
			}

		} else {
			// update is always false in this branch. nextPeriodTime moves only when updatePeriod
			// reports success; otherwise the old time stays and the task can run again at the next
			// check.
			boolean res = this.getMainHandler().updatePeriod(update);
			if (res) {
				this.updateNextPeriodTime();
			}
		}
	}

	private void readConf() {
		System.out.println("加载配置文件开始");
		this.getMainHandler().loadConf();

	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		msgHandler = beanFactory.getBean("msgHandler", MsgHandler.class);
		openCodeFetchService = beanFactory.getBean(OpenCodeFetchService.class);
		commonService = beanFactory.getBean(CommonService.class);
		this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
	}

}
