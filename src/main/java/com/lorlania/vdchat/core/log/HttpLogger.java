/*
 * Adapts OkHttp's logging interceptor to SLF4J, writing each HTTP log line at debug level through
 * one shared lazily created instance.
 */
package com.lorlania.vdchat.core.log;

import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

	/**
	 * Named by the simple class name, so logging configuration must target "HttpLogger".
	 */
	private static final Logger logger = LoggerFactory.getLogger(HttpLogger.class.getSimpleName());
	private static HttpLogger instance;

	private HttpLogger() {
	}

	public static HttpLogger get() {
		if (instance == null) {
			instance = new HttpLogger();
		}
		return instance;
	}

	@Override
	public void log(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(s);
		}
	}
}
