package cn.mimetia.echart.core.scheduler;

import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.key.CmdTimerKey;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.CmdCheckVo;
import cn.mimetia.echart.api.model.vo.CmdTimerVo;
import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.core.adapter.JsonDecoderAdapter;
import cn.mimetia.echart.core.cmd.LoadCmdTimerCmdHandler;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.utils.JsonUtils;
import cn.mimetia.echart.utils.RandomUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerHandler implements AsynHandler,
		AfterLoadBeanAware {

	private static final Logger logger = LoggerFactory.getLogger(SchedulerHandler.class);

	private static final Type TYPE_CMD_EXE_CHECK = new TypeToken<HttpJsonResult<CmdCheckVo>>() {
	}.getType();

	private static final DateFormat TIME_FORMAT = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	private LoadCmdTimerCmdHandler loadCmdTimerCmdHandler;
	private VariableService variableService;
	private EncryptService encryptService;
	private BeanFactory beanFactory;
	private JsonDecoderAdapter jsonDecoderAdapter;
	private CmdExecuterAdapter cmdExecuterAdapter;
	private DatabaseManager databaseManager;
	private Object lock = new Object();
	// 定时器线程也会增删其中的定时器
	private Map<String, MyTimer> timerMap = Collections.synchronizedMap(new HashMap<String, MyTimer>());
	private Map<String, MyTimer> sysTimerMap = Collections.synchronizedMap(new HashMap<String, MyTimer>());

	private static SchedulerHandler instance;

	private SchedulerHandler() {
	}

	public static SchedulerHandler getInstance() {
		if (instance == null) {
			instance = new SchedulerHandler();
		}
		return instance;
	}

	@Override
	public void startHandler() {
		this.loadAllSysTask();
		this.loadCmdTimerCmdHandler.loadCmdTimer(null);
	}

	@Override
	public void stopHandler() {
		this.stopAllTask();
		this.stopAllSysTask();
	}

	public void reloadAllTask() {
		this.stopAllTask();
		this.loadAllTask();
	}

	public void loadAllTask() {
		List<CmdTimerVo> cmdTimerList = null;
		try {
			cmdTimerList = getDatabaseManager().findCmdTimer();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (CollectionUtils.isEmpty(cmdTimerList)) {
			return;
		}
		synchronized (lock) {
			for (final CmdTimerVo vo : cmdTimerList) {
				this.startTimer(new MyTimerTask(vo.getUid(), vo
						.getTriggerType(), vo.getTriggerExpr(), vo.getTriggerDelay()) {
					
					@Override
					public void doTask(BeanFactory beanFactory) throws Exception {
						doTimerTask(vo);
					}

				});
			}
		}
	}

	private void exeCmdForTimer(CmdTimerVo cmdTimer, Integer cmdType,
			String content) throws Exception {
		if (cmdType == null || StringUtils.isEmpty(content)) {
			return;
		}

		long startTime = System.currentTimeMillis();
		// 生成命令
		Cmd cmd = getJsonDecoderAdapter().decoder(cmdType, content);
		if (cmd == null) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("执行定时任务：" + cmd.getType() + ",时间：" + new Date());
		}

		String oriUid = cmd.getUid();
		cmd.setUid(RandomUtils.randomUUID());
		Object result = getCmdExecuterAdapter().execute(cmd);

		long endTime = System.currentTimeMillis();

		// 执行后回调
		String afterUrl = cmdTimer.getAfterUrl();

		if (!StringUtils.isEmpty(afterUrl)) {
			afterUrl=encryptService.formatUrl(afterUrl, false);
			HttpPost httpPost = new HttpPost(afterUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("startTime", startTime + ""));
			params.add(new BasicNameValuePair("endTime", endTime + ""));
			params.add(new BasicNameValuePair("cmdId", oriUid));
			params.add(new BasicNameValuePair("cmdType", cmdType.toString()));
			params.add(new BasicNameValuePair("cmdTimerId", cmdTimer.getUid()));
			if (result != null) {
				params.add(new BasicNameValuePair("result", JsonUtils
						.toJson(result)));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClientUtils.toString(httpPost);
		}
	}

	private void doTimerTask(CmdTimerVo cmdTimer) throws Exception {
		String content = cmdTimer.getContent();
		Integer cmdType = cmdTimer.getCmdType();

		boolean isEnableExe = true;
		String beforeUrl = cmdTimer.getBeforeUrl();
		if (!StringUtils.isEmpty(beforeUrl)) {
			beforeUrl=encryptService.formatUrl(beforeUrl, false);
			HttpGet request = new HttpGet(beforeUrl);
			try {
				// 执行前检查是否允许执行，并可替换为指定命令
				String result = HttpClientUtils.toString(request);
				Gson gson = JsonUtils.getGson();
				if (!StringUtils.isEmpty(result)) {
					HttpJsonResult<CmdCheckVo> cmdExeCheck = gson.fromJson(
							result, TYPE_CMD_EXE_CHECK);
					if (cmdExeCheck.isSuccess()) {
						CmdCheckVo cmdCheckVo = cmdExeCheck.getData();
						isEnableExe = cmdCheckVo.isEnable();
						try {
							if (isEnableExe) {
								if (cmdCheckVo.getCmdType() != null
										&& !StringUtils.isEmpty(cmdCheckVo
												.getCmdContent())) {
									cmdType = cmdCheckVo.getCmdType();
									content = cmdCheckVo.getCmdContent();
								}
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
		}

		if(isEnableExe){
			exeCmdForTimer(cmdTimer, cmdType, content);
		}
	}

	public void stopAllTask() {
		synchronized (lock) {
			stopTimers(timerMap);
		}
	}

	private void stopTimers(Map<String, MyTimer> timerMap) {
		Set<String> keySet = new HashSet<String>();
		synchronized (timerMap) {
			keySet.addAll(timerMap.keySet());
		}
		if (keySet.isEmpty()) {
			return;
		}
		for (String timerName : keySet) {
			MyTimer timer = timerMap.remove(timerName);
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	public void loadAllSysTask() {
		synchronized (lock) {
			// 添加删除log工作
			startSysTimer(new MyTimerTask("deleteCmdLog",CmdTimerKey.TRIGGER_TYPE_CRON,"0 0/30 * * * ?") {
						@Override
						public void doTask(BeanFactory beanFactory) throws Exception {
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MINUTE, -30);
							getDatabaseManager().deleteCmdLog(cal.getTime());
						}
					});
		}
	}

	private void startTimer(MyTimerTask task) {
		startTimer(timerMap, task);
	}

	private void startSysTimer(MyTimerTask task) {
		startTimer(sysTimerMap, task);
	}

	private void startTimer(Map<String, MyTimer> timerMap, MyTimerTask task) {
		final int triggerType = task.getTriggerType();
		String triggerExpr = task.getTriggerExpr();
		String name = task.getId();

		MyTimer timer = null;
		try {
			// 触发类型：2 cron表达式，1 相对启动时间，3 相对当前时间，4 相对引用定时器延迟，其他为指定时间
			if(CmdTimerKey.TRIGGER_TYPE_CRON==triggerType){
				String delay=task.getTriggerDelay();
				if(StringUtils.isEmpty(delay)){
					timer = new CronTimer(timerMap, name, triggerExpr);
				}else{
					String[] delayArr=delay.split(":");
					//前缀表示后一部分的含义：d 为 yyyyMMddHHmmss 格式时间，s 为相对启动时间的秒数，l 为相对当前时间的秒数
					String dateType=delayArr.length>1?delayArr[0]:"l";
					String dateValue=delayArr.length>1?delayArr[1]:delayArr[0];
					if("d".equals(dateType)){
						//指定执行时间
						timer = new CronTimer(timerMap, name, triggerExpr, TIME_FORMAT.parse(dateValue));
					}else{
						Integer delaySecond=Integer.valueOf(dateValue);
						Calendar calendar=Calendar.getInstance();
						
						if("s".equals(dateType)){
							//以启动时间为基准
							Long appStartTime=this.variableService.getAttr("appStartTimeMillis");
							calendar.setTimeInMillis(appStartTime==null?System.currentTimeMillis():appStartTime);
						}
						calendar.add(Calendar.SECOND, delaySecond);
						Date firstDate=calendar.getTime();
						timer = new CronTimer(timerMap, name, triggerExpr,firstDate);
					}
				}
			}else if(CmdTimerKey.TRIGGER_TYPE_DELAY==triggerType){
				Integer triggerSecond=Integer.valueOf(triggerExpr);
				Long appStartTime=this.variableService.getAttr("appStartTimeMillis");
				Long appStartTimeMillis=appStartTime==null?System.currentTimeMillis():appStartTime;
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(appStartTimeMillis);
				cal.add(Calendar.SECOND, triggerSecond);
				Date date=cal.getTime();
				//只允许执行当前时间后的任务
				if(date.getTime()>=System.currentTimeMillis()){
					timer = new SimpleTimer(timerMap, name, date);
				}
			}else if(CmdTimerKey.TRIGGER_TYPE_LOAD_DELAY==triggerType){
				Integer triggerSecond=Integer.valueOf(triggerExpr);
				Calendar cal=Calendar.getInstance();
				cal.add(Calendar.SECOND, triggerSecond);
				Date date=cal.getTime();
				//只允许执行当前时间后的任务
				if(date.getTime()>=System.currentTimeMillis()){
					timer = new SimpleTimer(timerMap, name, date);
				}
			}else if(CmdTimerKey.TRIGGER_TYPE_REF_DELAY==triggerType){
				String delay = task.getTriggerDelay();
				if(!StringUtils.isEmpty(delay)){
					timer = new RefDelayTimer(timerMap, name, task.getTriggerExpr(),Integer.parseInt(delay));
				}
			}else{
				Date time = TIME_FORMAT.parse(triggerExpr);
				// 不允许以前的任务执行
				if (time.getTime() >= System.currentTimeMillis()) {
					timer = new SimpleTimer(timerMap, name, time);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (timer == null) {
			return;
		}
		timer.setBeanFactory(this.beanFactory);
		timer.setTask(task);
		timer.start();
	}

	public void stopAllSysTask() {
		synchronized (lock) {
			stopTimers(sysTimerMap);
		}
	}

	public DatabaseManager getDatabaseManager() {
		if (databaseManager == null) {
			databaseManager = beanFactory.getBean("databaseManager",
					DatabaseManager.class);
		}
		return databaseManager;
	}

	public JsonDecoderAdapter getJsonDecoderAdapter() {
		if (jsonDecoderAdapter == null) {
			jsonDecoderAdapter = beanFactory
					.getBean(JsonDecoderAdapter.class);
		}
		return jsonDecoderAdapter;
	}

	public CmdExecuterAdapter getCmdExecuterAdapter() {
		if (cmdExecuterAdapter == null) {
			cmdExecuterAdapter = beanFactory
					.getBean(CmdExecuterAdapter.class);
		}
		return cmdExecuterAdapter;
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
		this.loadCmdTimerCmdHandler = beanFactory
				.getBean(LoadCmdTimerCmdHandler.class);
		this.variableService = beanFactory.getBean("variableService",
				VariableService.class);
		this.encryptService=beanFactory.getBean("encryptService", EncryptService.class);
	}

}
