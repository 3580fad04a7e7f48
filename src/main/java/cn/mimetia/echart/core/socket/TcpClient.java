/*
 * Keeps one MINA TCP connection to the data server whose URI is read from the "serverInfo"
 * attribute of the variable service, and logs in with device and user identifiers as soon as a
 * session exists. afterLoadBean must run before anything else, because every collaborator is
 * injected there. startHandler checks the msgType setting, then connect runs up to ten doConnect
 * attempts. isRunning, guarded by runningLock, keeps more than one connect loop from running at
 * once. The session listener ties the pieces together: sessionCreated stores the session and sends
 * the login command, and sessionDestroyed keeps reconnecting every 3 seconds until it succeeds,
 * then refreshes open codes. Every listener callback records its name and fires a STATE_CHANGE
 * event.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.api.model.vo.SocketLoginInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.client.model.vo.StateChangeVo;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.socket.handler.SocketHandler;
import cn.mimetia.echart.socket.factory.KeepAliveFilterImpl;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TcpClient implements SocketClient,AfterLoadBeanAware,AsynHandler{
	/**
	 * Lazily created singleton; the private constructor leaves every collaborator null until
	 * afterLoadBean runs.
	 */
	private static TcpClient instance;
	
	private NioSocketConnector connector;
	private IoSession session;
	private IoServiceListener sessionListener;
	private boolean sessionConnected;
	/**
	 * Name of the last listener callback that fired, for example "sessionCreated"; the same string
	 * goes out with each STATE_CHANGE event.
	 */
	private String sessionLastState;
	
	private EventManager eventManager;
	private VariableService variableService;
	private MainHandler mainHandler;
	private ServiceCaller serviceCaller;
	private NativeDataHandler nativeDataHandler;
	private SystemConfHandler systemConfHandler;
	private UserConfHandler userConfHandler;
	private BaseOpenCodeService baseOpenCodeService;
	private ProtocolCodecFactory protocolCodecFactory;
	/**
	 * True from the moment connect claims the loop until that loop fails or sessionDestroyed
	 * fires, so it stays true for the whole time a connection is up.
	 */
	private Boolean isRunning = false;
	private Object runningLock = new Object();
	private String serverUri;
	private String msgType;
	
	public String getSessionLastState() {
		return sessionLastState;
	}

	public boolean isSessionConnected() {
		return sessionConnected;
	}

	public String getServerUri() {
		return serverUri;
	}

	public static TcpClient getInstance(){
		if(instance == null){
			instance = new TcpClient();
		}
		return instance;
	}
	@Override
	public boolean isEnable(){
		// The setting is read once and cached; the default "mqtt" disables this client, and only
		// "mina" or "_all" enable it.
		if(this.msgType == null){
			this.msgType = this.userConfHandler.getString("msgType", "mqtt");
		}
		return "mina".equals(this.msgType) || "_all".equals(this.msgType);
	}
	
	private TcpClient(){
		
	}
	
	@Override
	public void init() {
		
	}
	
	private void doAfterReconnect(){
		// With no lotteryId configured, nothing is refreshed after a reconnect.
		String lotteryId = this.userConfHandler.getString("lotteryId", "");
		if(!StringUtils.isEmpty(lotteryId)){
			//更新号码
			this.baseOpenCodeService.update(true, lotteryId, 100);
			//刷新页面
			this.mainHandler.updateHtml(false);
		}
	}
	//断线重连监听器
	public IoServiceListener getSessionListener(){
		// Built once and added to every connector that createConnector makes, so all connectors
		// share this listener and its state updates.
		if(this.sessionListener == null){
			this.sessionListener = new IoServiceListener() {
				@Override
				public void sessionDestroyed(IoSession session) throws Exception {
					// Cleared first because connect returns at once while isRunning is true, which
					// would make the reconnect loop below do nothing.
					synchronized (runningLock) {
						isRunning = false;
					}
					sessionConnected = false;
					sessionLastState = "sessionDestroyed";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
					//主动销毁的会话(dispose已清除)不重连
					if(session != TcpClient.this.session) {
						return;
					}
					// Runs on the listener's callback thread until isUseTcp turns false or a
					// reconnect yields a connected session; any exception, including a null
					// session after connect gives up, is printed and the loop tries again after 3
					// seconds.
					while(true) {
						try {
							if(!systemConfHandler.getBoolean("isUseTcp", true)) {
								break;
							}
							Thread.sleep(3000);
							serviceCaller.parseDataServerInfo();
							connect();
							if(TcpClient.this.session.isConnected()) {
								System.out.println("断线重连["+connector.getDefaultRemoteAddress().getHostName()+ ":"+connector.getDefaultRemoteAddress().getPort()+"]成功" );
								doAfterReconnect();
								break;
							}
						} catch (Exception e) {
							System.out.println("重连服务器登录失败,3秒再连接一次:"+e.getMessage());
						}
					}
				}
				@Override
				public void sessionCreated(IoSession session) throws Exception {
					sessionConnected = true;
					sessionLastState = "sessionCreated";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
					//连接线程可能尚未保存会话,先保存,登录才能发出
					TcpClient.this.session = session;
					// The first login goes out from here; if the session is already closing, login
					// falls back to connect instead.
					login();
					System.out.println("session ID:" + session.getId());
				}
				@Override
				public void sessionClosed(IoSession session) throws Exception {
					sessionLastState = "sessionClosed";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
					System.out.print("sessionClosed");
				}
				
				@Override
				public void serviceIdle(IoService service, IdleStatus status) throws Exception {
					sessionLastState = "serviceIdle";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
				}
				@Override
				public void serviceDeactivated(IoService service) throws Exception {
					sessionLastState = "serviceDeactivated";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
				}
				@Override
				public void serviceActivated(IoService service) throws Exception {
					sessionLastState = "serviceActivated";
					eventManager.fireEvent("STATE_CHANGE", new StateChangeVo(2,sessionLastState));
				}
			};
		}
		return this.sessionListener;
	}
	
	public ProtocolCodecFactory getProtocolCodecFactory() {
		return protocolCodecFactory;
	}
	public void setProtocolCodecFactory(ProtocolCodecFactory protocolCodecFactory) {
		this.protocolCodecFactory = protocolCodecFactory;
	}
	
	public VariableService getVariableService() {
		if(variableService == null){
			variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
		}
		return variableService;
	}
	
	
	private NioSocketConnector createConnector(SocketAddress socketAddress){
		NioSocketConnector connector = new NioSocketConnector();
		// doConnect waits on the connect future, so each attempt blocks for at most these 30
		// seconds.
		connector.setConnectTimeoutMillis(30000);//30秒超时
		connector.setConnectTimeoutCheckInterval(5000);//5秒进行一次超时检测
		//read buff
		SocketSessionConfig cfg = connector.getSessionConfig();
		int SOCKET_BUFFER_SIZE = 2048;
		cfg.setReadBufferSize(SOCKET_BUFFER_SIZE);
		cfg.setSendBufferSize(SOCKET_BUFFER_SIZE);
		int IDLETIME = 10;//10秒空闲
		// Sessions report both-idle after 10 seconds with no reads or writes.
		cfg.setIdleTime(IdleStatus.BOTH_IDLE, IDLETIME);
		connector.setHandler(SocketHandler.getInstance());
		// doConnect passes null and sets the address itself once the server URI is known.
		if(socketAddress != null){
			connector.setDefaultRemoteAddress(socketAddress);
		}
		connector.addListener(getSessionListener());
		
		// Incoming data passes these filters in the order they are added and outgoing data passes
		// them in reverse, so the logger sees decoded messages while keep-alive sits on the
		// raw-bytes side of the codec.
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		//keepalive(心跳)
		chain.addLast( "keep-alive", new KeepAliveFilterImpl());
		//加入编解码器
		chain.addLast("codec", new ProtocolCodecFilter(getProtocolCodecFactory()));
		//输出日志信息
		chain.addLast("logger", new LoggingFilter());
		
		return connector;
	}
	@Override
	public boolean isConnected() {
		// True only for a non-null session that is not closing; the initial true is returned only
		// if the check throws.
		boolean ret = true;
		try {
			ret = this.session != null && !this.session.isClosing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void login() {//登陆
		if(!this.systemConfHandler.getBoolean("isUseTcp", true)) {
			return ;
		}
		//未连接则需要重新连接
		if(!isConnected()){
			if(this.session != null){
				this.session.close(true);
				this.session = null;
			}
			connect();
			return ;
		}
		SocketLoginInfo request = new SocketLoginInfo();
		String deviceId = nativeDataHandler.getDeviceId();
		String hcode = nativeDataHandler.getHcode();
		String accessToken = this.systemConfHandler.getString("accessToken", "");
		String userId = this.systemConfHandler.getString("userId","");
		String loginName = this.systemConfHandler.getString("loginName","");
		String lotteryId = this.userConfHandler.getString("lotteryId","");
		String chartId = this.userConfHandler.getString("chartId","");
	
		request.setHcode(hcode);
		request.setDeviceId(deviceId);
		request.setAccessToken(accessToken);
		request.setUserId(userId);
		request.setClientType(nativeDataHandler.getClientType());
		request.setLoginName(loginName);
		request.setLotteryId(lotteryId);
		request.setChartId(chartId);
		
		System.out.println("正在登录socket");
		// Command code 1 carries the login fields; if the session is null, sendCmd drops the
		// command without any error.
		this.sendCmd(new Cmd<SocketLoginInfo>(1,request));
		System.out.println("成功登录socket");
			
	}
	
	@Override
	public synchronized void sendCmd(Cmd cmd){
		if(session != null){
			session.write(cmd);
		}
	}
	
	/**
	 * Any previous session and connector are disposed first, so every attempt uses a fresh
	 * connector. Returns false when serverInfo or its URI is missing, when the connect fails, or
	 * on any exception.
	 */
	private synchronized boolean doConnect(){
		try {
			this.dispose();
			this.connector = this.createConnector(null);
			
			System.out.println("正在连接socket");
			
			ServerInfo info = this.getVariableService().getAttr("serverInfo");
			if(info == null) {
				return false;
			}
			String interfaceUri = info.getUri();
			if(interfaceUri == null || interfaceUri.isEmpty()) {
				return false;
			}
			URI socketUri = URI.create(interfaceUri);
			System.out.println("准备连接socket："+interfaceUri);
			InetSocketAddress socketAddress = new InetSocketAddress(socketUri.getHost(), socketUri.getPort());
			this.connector.setDefaultRemoteAddress(socketAddress);
			ConnectFuture connectFuture = connector.connect();
			connectFuture.awaitUninterruptibly();
			if(!connectFuture.isConnected()) {
				return false;
			}
			// sessionCreated may already have stored this session; assigning it again here is
			// harmless.
			session = connectFuture.getSession();
			if(session.isConnected()){
				System.out.println("成功连接socket");
				this.serverUri = socketUri.resolve("/").toString();
				return true;
			}else{
				System.out.println("连接socket失败");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void connect() {
		if(!this.systemConfHandler.getBoolean("isUseTcp", true)) {
			return ;
		}
		// The check and the set happen together under the lock, so a second caller returns at once
		// instead of starting a parallel loop.
		synchronized (this.runningLock) {
			if(this.isRunning) {
				return ;
			}
			isRunning = true;
		}
		boolean connected = false;
		int counter = 0;
		// Ten failures, each with up to a 30-second connect wait and a 10-second sleep, can block
		// the caller for about 400 seconds.
		while(counter < 10){//最多连接10次，每次间隔10秒
			try {
				connected=doConnect();//循环连接服务器
				if(connected) {
					break;
				}
				try {//没连接上sleep10秒
					Thread.sleep(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				counter++;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		//未连接，则重置状态
		if(!connected) {
			synchronized (this.runningLock) {
				isRunning = false;
			}
		}
	}
	
	@Override
	public void dispose() {
		try {
			System.out.println("正在销毁socket");
			if(this.session != null){
				// The field is cleared before closing, so sessionDestroyed sees a different
				// session and does not reconnect; the close is awaited before the connector is
				// disposed.
				IoSession session = this.session;
				this.session = null;
				session.close(true);
				session.getCloseFuture().awaitUninterruptibly();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Kept in its own try block so the connector is disposed even if closing the session
			// threw.
			if(this.connector != null){
				this.connector.dispose();
			}
			System.out.println("成功销毁socket");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.variableService = beanFactory.getBean("variableService", VariableService.class);
		this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
		this.eventManager = beanFactory.getBean("eventManager",EventManager.class);
		this.serviceCaller = beanFactory.getBean("serviceCaller", ServiceCaller.class);
		this.nativeDataHandler = beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
		this.systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
		this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
		this.baseOpenCodeService = beanFactory.getBean("baseOpenCodeService", BaseOpenCodeService.class);
		// A factory set through setProtocolCodecFactory takes precedence over the bean.
		if(this.protocolCodecFactory == null) {
			this.protocolCodecFactory = beanFactory.getBean("protocolCodecFactory", ProtocolCodecFactory.class);
		}
	}

	@Override
	public void startHandler() {
		if(!this.isEnable()) {
			return ;
		}
		connect();
	}

	@Override
	public void stopHandler() {
		dispose();
	}

}
