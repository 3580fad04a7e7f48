package cn.mimetia.echart.core.service;

/**
 * Lifecycle steps of the core service. preload reports success as a boolean.
 */
public interface MainCoreService {
	/**
	 * 初始化
	 */
	void init();
	/**
	 * 预加载
	 */
	boolean preload();
	/**
	 * 启动服务
	 */
	void startService();
	/**
	 * 停止相关服务
	 */
	void stopService();
	/**
	 * 释放资源
	 */
	void destroy();
	//预加载是否成功
	boolean isPreloadSuccess();
}
