/*
 * Logs a SocketClient in on a fixed schedule, and only while the client reports itself enabled.
 * The first run comes after INITIAL_DELAY, and later runs use the delay that resetFixedDelay
 * supplies.
 */
package cn.mimetia.echart.core.task;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.socket.SocketClient;

public class SocketClientTask extends AbstractTimerTask implements AfterLoadBeanAware{

	private SocketClient socketClient;
	private SystemConfHandler systemConfHandler;
	/**
	 * 60*2 = 120 seconds. "tcpLoginInterval" overrides it once systemConfHandler has been
	 * injected.
	 */
	private static final int DEFAULT_FIXED_DELAY = 60 * 2;
	private static final int INITIAL_DELAY = 30;

	@Override
	protected int resetFixedDelay() {
		// Until afterLoadBean injects systemConfHandler, the built-in default is returned.
		if(systemConfHandler != null) {
			return systemConfHandler.getInt("tcpLoginInterval", DEFAULT_FIXED_DELAY);
		}
		return DEFAULT_FIXED_DELAY;
	}
	
	
	
	public SocketClientTask(SocketClient socketClient){
		this.socketClient = socketClient;
	}
	@Override
	protected void doTask() {
		if(this.socketClient.isEnable()) {
			this.socketClient.login();
		}
	}
	@Override
	public boolean canRun() {
		// A disabled client returns false before the base class checks are consulted.
		if(!this.socketClient.isEnable()) {
			return false;
		}
		return super.canRun();
	}
	
	@Override
	protected int getInitialDelay() {
		return INITIAL_DELAY;
	}



	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.systemConfHandler = beanFactory.getBean("systemConfHandler",SystemConfHandler.class);
	}

}
