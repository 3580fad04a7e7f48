/*
 * Checks the stored web server every serverTestInterval (default 60*5) by timing a GET of
 * /tools/getTime.json. It asks ServiceCaller to reparse the server info when the server is too
 * slow or unreachable, and to load it when none is stored. Its collaborators come from
 * afterLoadBean, which must run before doTask.
 */
package cn.mimetia.echart.core.task;

import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.HttpClientUtils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServerTestTask extends AbstractTimerTask implements AfterLoadBeanAware {
	
	private static final Logger logger = LoggerFactory.getLogger(WebServerTestTask.class);
	
	private static final int DEFAULT_FIXED_DELAY = 60 * 5;
	/**
	 * Threshold in milliseconds: 1000*30 = 30 seconds.
	 */
	private static final long MAX_TEST_TIME = 1000*30;
	private static final int INITIAL_DELAY = 70;
	
	
	private VariableService variableService;
	private ServiceCaller serviceCaller;
	private SystemConfHandler systemConfHandler;
	
	@Override
	protected int resetFixedDelay() {
		if(systemConfHandler != null) {
			return systemConfHandler.getInt("serverTestInterval", DEFAULT_FIXED_DELAY);
		}
		return DEFAULT_FIXED_DELAY;
	}
	
	@Override
	protected void doTask() {
		ServerInfo serverInfo = this.variableService.getAttr("serverInfo");
		if(serverInfo != null) {
			// Long.MAX_VALUE stays when all three attempts throw, so the threshold check below
			// treats an unreachable server as too slow.
			long speed = Long.MAX_VALUE;
			int repeat = 3;
			int i = 0;
			// A failed attempt increments i and tries again, and the first success breaks out, so
			// at most 3 requests are sent.
			while(i < repeat) {
				try {
					speed = this.testServerSpeed(serverInfo.getBaseUrl());
				} catch (Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug("测试服务器速度出错,原因:" + e.getMessage(), e);
					}
					i++;
					continue;
				}
				break;
			}
			// Example: a reply after 31000 ms, or three failures, triggers parseServerInfo; a
			// reply after 800 ms does nothing.
			if(speed > MAX_TEST_TIME) {
				this.serviceCaller.parseServerInfo();
			}
		} else {
			this.serviceCaller.loadServerInfo();
		}
		
	}
	
	private long testServerSpeed(String baseURL) throws IOException {
		URI uri = URI.create(baseURL);
		long start = System.currentTimeMillis();
		HttpClient httpClient = HttpClientUtils.getFreeHttpClient();
		try {
			HttpGet httpGet = new HttpGet(uri.resolve("/tools/getTime.json"));
			HttpClientUtils.toString(httpClient, httpGet);
			// The elapsed time covers the connection, the request and the reading of the whole
			// body.
			long speed = System.currentTimeMillis() - start;
			if(logger.isDebugEnabled()) {
				logger.debug("服务器:" + baseURL + ",速度:" + speed);
			}
			return speed;
		} finally {
			// closeHttpClient leaves the shared pooled client open.
			HttpClientUtils.closeHttpClient(httpClient);
		}
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.variableService = beanFactory.getBean("variableService",VariableService.class);
		this.serviceCaller = beanFactory.getBean("serviceCaller",ServiceCaller.class);
		this.systemConfHandler = beanFactory.getBean("systemConfHandler",SystemConfHandler.class);
	}
	
	@Override
	protected int getInitialDelay() {
		return INITIAL_DELAY;
	}
	

}
