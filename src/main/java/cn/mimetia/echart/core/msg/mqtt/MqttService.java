/*
 * Runs an MQTT client that subscribes this device to its topics, executes the commands that arrive
 * and publishes their results. startHandler connects only when the msgType setting allows MQTT;
 * every completed connection, first or automatic, calls subscribe, which builds topicMap from the
 * serverInfo attribute and user settings and then resolves the reply topic from that map. Each
 * arriving message is parsed, passed to the executer registered for its code, and any reply is
 * published on a separate thread. LOTTERY_OR_CHART_CHANGED events lead to a resubscribe once
 * changes have settled, so the topics follow the current lottery and chart. afterLoadBean must run
 * before startHandler, because every step uses the beans it fetches.
 */
package cn.mimetia.echart.core.msg.mqtt;

import cn.mimetia.echart.api.aware.CmdExecuter;
import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.CmdResult;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.event.EventListener;
import cn.mimetia.echart.core.event.EventObject;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.msg.mqtt.MqttMsgUtils;
import cn.mimetia.echart.utils.JsonUtils;
import cn.mimetia.echart.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT 服务，提供订阅、发下命令功能
 * 
 */
public class MqttService implements AsynHandler, AfterLoadBeanAware, EventListener {
	/**
	 * 主题关注列表
	 */
	private static final String TOPIC_CHART = "chart";
	/**
	 * Keys of topicMap; a reply topic written as "${key}" is resolved against these keys or those
	 * of the template map.
	 */
	private static final String TOPIC_CLIENT_TYPE = "clientType";
	private static final String TOPIC_DEVICE = "device";
	private static final String TOPIC_DEVICE_ALL = "all";
	private static final String TOPIC_LOTTERY = "lottery";

	/**
	 * Holds the one instance handed out by getInstance.
	 */
	private static MqttService instance;

	/**
	 * Captures the command header between the leading angle brackets, e.g. "cmd,129" from
	 * "<cmd,129>{...}"; the rest of the message is the command data.
	 */
	private static final Pattern PATTERN_MSG = Pattern.compile("^<([^>]+)>");

	private BaseOpenCodeService baseOpenCodeService;

	private MqttClient client;
	private CmdExecuterAdapter cmdExecuterAdapter;

	/**
	 * Time of the latest change event that started the resubscribe thread in execute; that thread
	 * waits until 3000 ms have passed since this value.
	 */
	private long lastChangedTime;

	private MainHandler mainHandler;

	/**
	 * Fallback reply topic, used when a command carries no reply topic of its own; set on each
	 * subscribe.
	 */
	private String mqttReplyTopic;

	/**
	 * Read once from user settings on the first isEnable call and cached afterwards.
	 */
	private String msgType;

	private NativeDataHandler nativeDataHandler;

	private Map<String, String> topicMap;

	/**
	 * Topics of the last successful subscribe; null when that subscribe failed or was skipped, so
	 * unsubscribe has nothing to remove.
	 */
	private String[] topics;

	private UserConfHandler userConfHandler;

	private VariableService variableService;

	/**
	 * 私有构造
	 */
	private MqttService() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static MqttService getInstance() {
		if (instance == null) {
			instance = new MqttService();
		}
		return instance;
	}

	private boolean isEnable() {
		if (msgType == null) {
			msgType = userConfHandler.getString("msgType", "mqtt");
		}
		// With no msgType setting the default "mqtt" applies, so MQTT is on unless the setting
		// names another type.
		return "mqtt".equals(msgType) || "_all".equals(msgType);
	}

	private Map<String, String> getDefaultTopicMap(boolean appendDefault, Map<String, String> topicTplMap, String clientType,
			String lotteryId, String chartId, String deviceId) {
		Map<String, String> topicMap = new HashMap<String, String>();
		// Fills each template with the given value, e.g. deviceId "123" gives
		// "/pcai/device/pctv123"; the "all" topic is fixed and reaches every device.
		topicMap.put(TOPIC_CLIENT_TYPE, "/pcai/clientType/${clientType}".replace("${clientType}", clientType));
		topicMap.put(TOPIC_LOTTERY, "/pcai/lottery/${lotteryId}".replace("${lotteryId}", lotteryId));
		topicMap.put(TOPIC_CHART, "/pcai/chart/${chartId}".replace("${chartId}", chartId));
		topicMap.put(TOPIC_DEVICE, "/pcai/device/pctv${deviceId}".replace("${deviceId}", deviceId));
		topicMap.put(TOPIC_DEVICE_ALL, "/pcai/device/_all");
		return topicMap;
	}

	private Map<String, String> getTopicMap(boolean appendDefault, Map<String, String> topicTplMap, String clientType, String lotteryId,
			String chartId, String deviceId) {
		Map<String, String> map = new HashMap<String, String>();
		// With no template map, the built-in topics are the whole result.
		if (MapUtils.isEmpty(topicTplMap)) {
			map.putAll(this.getDefaultTopicMap(appendDefault, topicTplMap, clientType, lotteryId, chartId, deviceId));
		} else {
			if (appendDefault) {
				map.putAll(this.getDefaultTopicMap(appendDefault, topicTplMap, clientType, lotteryId, chartId, deviceId));
			}
			// Templates are added after the built-in topics, so a template whose key matches a
			// built-in key, such as "chart", replaces that topic.
			for (Map.Entry<String, String> entry : topicTplMap.entrySet()) {
				// 替换主题模板中的变量
				String value = entry.getValue();
				value = value.replace("${clientType}", clientType);
				value = value.replace("${lotteryId}", lotteryId);
				value = value.replace("${chartId}", chartId);
				value = value.replace("${deviceId}", deviceId);
				map.put(entry.getKey(), value);
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private void initTopics(ServerInfo serverInfo) {
		Map<String, Object> dataMap = serverInfo.getDataMap();
		Map<String, String> topicTplMap = null;
		boolean appendDefault = true;
		if (dataMap != null) {
			topicTplMap = (Map<String, String>) dataMap.get("mqttTopicTplMap");
			// Built-in topics are kept unless mqttAppendDefaultTopic is "N" in any case; with no
			// dataMap, only the built-in topics are used.
			appendDefault = !"N".equalsIgnoreCase((String) dataMap.get("mqttAppendDefaultTopic"));
		}
		String deviceId = nativeDataHandler.getDeviceId();
		this.topicMap = getTopicMap(appendDefault, topicTplMap, nativeDataHandler.getClientType(), userConfHandler.getString("lotteryId", ""),
				userConfHandler.getString("chartId", ""), deviceId);
	}

	/**
	 * 订阅主题
	 */
	public void subscribe() {
		// Cleared first, so a failed or skipped subscribe leaves no stale topics for a later
		// unsubscribe.
		this.topics = null;
		if (client == null || !client.isConnected()) {
			return;
		}
		ServerInfo serverInfo = this.variableService.getAttr("serverInfo");
		// 根据设置，初始化主题
		this.initTopics(serverInfo);
		// 初始化回复的主题
		this.initMqttReplyTopic(serverInfo);
		// Topics are taken from the map values, so two keys that resolve to the same topic string
		// both go into the array.
		String[] topics = topicMap.values().toArray(ArrayUtils.EMPTY_STRING_ARRAY);
		try {
			client.subscribe(topics);
			this.topics = topics;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unsubscribe() {
		if (ArrayUtils.isEmpty(this.topics)) {
			return;
		}
		if (client == null || !client.isConnected()) {
			return;
		}
		try {
			client.unsubscribe(this.topics);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unsubscribes the old topics before building new ones, because initTopics replaces topicMap
	 * with values from the current lotteryId and chartId.
	 */
	public void resubscribe() {
		System.out.println("MQTT重新订阅主题");
		this.unsubscribe();
		this.subscribe();
	}

	/**
	 * 重连后的处理
	 */
	private void doAfterReconnect() {
		String lotteryId = userConfHandler.getString("lotteryId", "");
		// Runs only when a lottery is set; it calls update with true, the lotteryId and 100, and
		// then refreshes the chart with updateHtml(false).
		if (!StringUtils.isEmpty(lotteryId)) {
			// 更新开奖
			this.baseOpenCodeService.update(true, lotteryId, 100);
			// 刷新图表图片
			mainHandler.updateHtml(false);
		}
	}

	private void closeClient() {
		if (client == null) {
			return;
		}
		try {
			// Disconnect and close sit in separate try blocks, so a failure to disconnect still
			// lets close run.
			if (client.isConnected()) {
				client.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			client.close(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMqttReplyTopic(ServerInfo serverInfo) {
		String mqttReplyTopic = serverInfo.getMqttReplyTopic();
		if (StringUtils.isEmpty(mqttReplyTopic)) {
			mqttReplyTopic = MapUtils.getString(serverInfo.getDataMap(), "mqttReplyTopic");
		}
		// A value such as "${chart}" names a topicMap key and becomes that key's topic, e.g.
		// "/pcai/chart/<chartId>"; subscribe therefore runs initTopics before this method.
		if (!StringUtils.isEmpty(mqttReplyTopic) && mqttReplyTopic.startsWith("${") && mqttReplyTopic.endsWith("}")) {
			if (topicMap == null) {
				mqttReplyTopic = null;
			} else {
				String keyName = mqttReplyTopic.substring(2, mqttReplyTopic.length() - 1);
				mqttReplyTopic = topicMap.get(keyName);
			}
		}
		this.mqttReplyTopic = mqttReplyTopic;
	}

	/**
	 * 连接MQTT服务器
	 */
	private synchronized void connect() {
		// Any earlier client is closed first, so a reconnect never leaves two clients running;
		// synchronized keeps concurrent calls from overlapping.
		this.closeClient();
		ServerInfo serverInfo = variableService.getAttr("serverInfo");
		if (serverInfo != null) {
			String deviceId = nativeDataHandler.getDeviceId();
			String clientId = serverInfo.getMqttClientId();
			if (StringUtils.isEmpty(clientId)) {
				// Without a configured client id, the device id is used with the same "pctv"
				// prefix as the device topic.
				clientId = "pctv" + deviceId;
			}
			try {
				MemoryPersistence persistence = new MemoryPersistence();
				client = new MqttClient(serverInfo.getMqttUri(), clientId, persistence);
				// 设置回调方法
				client.setCallback(new MqttCallbackExtended() {

					// Fires on the first connection and on every automatic reconnect; subscribing
					// here restores the topics, because cleanSession drops them on the server.
					public void connectComplete(boolean reconnect, String serverURI) {
						System.out.println("connectComplete," + reconnect + "," + serverURI);
						subscribe();
						if (reconnect) {
							doAfterReconnect();
						}
					}

					public void connectionLost(Throwable cause) {
						System.out.println("connectionLost," + cause.getMessage());
					}

					public void messageArrived(String topic, MqttMessage message) throws Exception {
						try {
							handleMessage(topic, message);
						} catch (Exception e) {
							// 异常抛出会使客户端断开连接
							e.printStackTrace();
						}
					}

					public void deliveryComplete(IMqttDeliveryToken token) {
					}
				});

				Map<String, Object> dataMap = serverInfo.getDataMap();
				// The keep-alive defaults to 60 seconds and the connection timeout to 10 seconds
				// when dataMap lacks these entries.
				int keepAliveInterval = MapUtils.getIntValue(dataMap, "mqttKeepAlive", 60);
				int connectionTimeout = MapUtils.getIntValue(dataMap, "mqttTimeout", 10);
				MqttConnectOptions options = new MqttConnectOptions();
				// 设置自动重连
				options.setAutomaticReconnect(true);
				// 当clean session设置为true，当客户端宕机时，重新连回mqtt服务器，mqtt服务器不会存留protocol state与message
				options.setCleanSession(true);
				// 设置超时时间，单位为秒
				options.setConnectionTimeout(connectionTimeout);
				// 设置会话心跳时间，单位为秒
				options.setKeepAliveInterval(keepAliveInterval);
				// 设置连接的用户名
				options.setUserName(serverInfo.getMqttUserName());
				// 设置连接的密码
				options.setPassword(serverInfo.getMqttPassword().toCharArray());
				client.connect(options);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// 首次连接失败时自动重连不生效，由此开始按重连间隔重试
					client.reconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else {
			// Without serverInfo it waits 5 seconds and tries again, repeating until the attribute
			// is available.
			ThreadUtils.sleepQuietly(5000);
			this.connect();
		}
	}

	/**
	 * 处理接收的消息 <cmd,129>json
	 * 
	 * @param topic
	 * @param message
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void handleMessage(String topic, MqttMessage message) throws Exception {
		// Example: "<cmd,129>{...}" gives header "cmd,129", data "{...}" and command code 129;
		// blank payloads and payloads without a header are dropped with no reply.
		String msg = new String(message.getPayload(), "UTF-8");
		if (StringUtils.isBlank(msg)) {
			return;
		}
		Matcher matcher = PATTERN_MSG.matcher(msg);
		if (!matcher.find()) {
			return;
		}
		String cmdStr = matcher.group(1);
		String cmdData = msg.substring(matcher.end());
		String[] cmdArray = cmdStr.split(",");
		Cmd cmd = null;
		Object data = null;
		boolean success = true;
		String errorMessage = null;
		String code = null;
		int cmdCode = Integer.parseInt(cmdArray[1]);
		CmdExecuter cmdExecuter = cmdExecuterAdapter.getExecuter(cmdCode);
		if (cmdExecuter == null) {
			code = "nonsupport";
			data = null;
			success = false;
			errorMessage = "This command is not supported";
		} else {
			try {
				// Failures in decoding or executing are kept as an error result, so the sender
				// still gets a reply with success false and the exception message.
				cmd = cmdExecuter.decoder(cmdCode, cmdData);

				data = cmdExecuter.execute(cmd);
			} catch (Exception e) {
				data = null;
				success = false;
				errorMessage = e.getMessage();
			}
		}
		// cmd is still null when no executer exists or decoding failed; the data is then parsed as
		// plain JSON so that its reply settings can still be read.
		if (cmd == null) {
			cmd = JsonUtils.fromJson(cmdData, Cmd.class);
		}
		// 根据设置，返回消息
		String replyTopic = cmd.getReplyTopic();
		if (StringUtils.isEmpty(replyTopic)) {
			replyTopic = mqttReplyTopic;
		}
		if (StringUtils.isEmpty(replyTopic)) {
			return;
		}
		String replyType = cmd.getReplyType();
		if (StringUtils.isEmpty(replyType)) {
			replyType = "auto";
		}
		// replyTopic is never empty by this point, so "auto" always becomes "Y"; only an explicit
		// value other than "Y" stops the reply.
		if ("auto".equals(replyType)) {
			if (StringUtils.isEmpty(replyTopic)) {
				replyType = "N";
			} else {
				replyType = "Y";
			}
		}
		if (!"Y".equals(replyType)) {
			return;
		}
		CmdResult cmdResult = null;
		// An executer may return a finished CmdResult, which is sent as it is; any other data is
		// wrapped with the cmd and status.
		if (data == null || !(data instanceof CmdResult)) {
			cmdResult = new CmdResult(cmd, data, success, errorMessage);
		} else {
			cmdResult = (CmdResult) data;
		}
		cmdResult.setSenderType("device");
		cmdResult.setSenderId(nativeDataHandler.getDeviceId());
		cmdResult.setTopic(topic);
		// Only the unsupported-command case sets a code.
		if (code != null) {
			cmdResult.setCode(code);
		}
		asyncPublish(replyTopic, MqttMsgUtils.formatCmdToData(cmdResult));
	}

	public void publish(String topic,String message) throws Exception {
		if(StringUtils.isEmpty(topic)||StringUtils.isEmpty(message)){
			return;
		}
		// Sent at QoS 0 and not retained: delivered at most once, and not kept for subscribers
		// that join later.
		client.publish(topic, message.getBytes("UTF-8"), 0, false);
	}
	
	/**
	 * Each call starts a new thread, so replies sent from the message callback do not block the
	 * client's receive thread; publish errors are only printed.
	 */
	public void asyncPublish(final String topic, final String message) throws Exception {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					publish(topic,message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	/*
	 * (non Javadoc)
	 * 
	 * @see cn.mimetia.echart.core.handler.AsynHandler#startHandler()
	 */
	public void startHandler() {
		if (!isEnable()) {
			return;
		}
		// Connects only when MQTT is enabled; otherwise the service stays idle.
		this.connect();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see cn.mimetia.echart.core.handler.AsynHandler#stopHandler()
	 */
	public void stopHandler() {
		this.closeClient();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see cn.mimetia.echart.core.factory.AfterLoadBeanAware#afterLoadBean(cn.mimetia.echart.core.factory.BeanFactory)
	 */
	public void afterLoadBean(BeanFactory beanFactory) {
		this.variableService = beanFactory.getBean("variableService", VariableService.class);
		this.nativeDataHandler = beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
		this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
		this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
		this.baseOpenCodeService = beanFactory.getBean("baseOpenCodeService", BaseOpenCodeService.class);
		// These beans must be set before startHandler or any event, since connect, subscribe and
		// handleMessage all use them.
		this.cmdExecuterAdapter = beanFactory.getBean("cmdExecuterAdapter", CmdExecuterAdapter.class);
	}

	/**
	 * True while a resubscribe thread is pending; events that arrive meanwhile return true without
	 * starting another thread.
	 */
	private boolean taskRunning = false;

	/* (非 Javadoc)
	 * @see cn.mimetia.echart.core.event.EventListener#getEventTypes()
	 */
	private String[] EVENT_TYPES = {"LOTTERY_OR_CHART_CHANGED"};
	@Override
	public String[] getEventTypes() {
		return EVENT_TYPES;
	}

	/* (非 Javadoc)
	 * @see cn.mimetia.echart.core.event.EventListener#execute(cn.mimetia.echart.core.event.EventObject)
	 */
	@Override
	public boolean execute(EventObject event) {
		if (taskRunning) {
			return true;
		}
		taskRunning = true;
		this.lastChangedTime = System.currentTimeMillis();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every second until 3000 ms have passed since lastChangedTime, so the
				// resubscribe happens at least 3 seconds after the change.
				while (System.currentTimeMillis() - lastChangedTime < 3000) {
					ThreadUtils.sleepQuietly(1000);
				}
				// 重新订阅主题
				MqttService.this.resubscribe();
				taskRunning = false;
			}
		});
		thread.start();
		return true;
	}

}
