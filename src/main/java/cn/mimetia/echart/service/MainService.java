/*
 * Android started service that ties the core service to its own lifecycle: each start command
 * clears "web_last_update_time" to 0 and then starts the core service, and destruction stops it.
 * Its collaborators come by name from the shared bean factory on first use and are cached in
 * fields. Binding returns null, so the service runs only through start requests.
 */
package cn.mimetia.echart.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.MainCoreService;
import cn.mimetia.echart.core.service.VariableService;

public class MainService extends Service {
	private MainCoreService mainCoreService;
	private VariableService variableService;
	private UserConfHandler userConfHandler;

	/**
	 * Looks the bean up on the first call and caches it, so later calls return the same instance;
	 * the two getters below work the same way.
	 */
	public MainCoreService getMainCoreService() {
		if (mainCoreService == null) {
			mainCoreService = BeanFactoryUtils.getBeanFactory().getBean("mainCoreService", MainCoreService.class);
		}
		return mainCoreService;
	}

	public VariableService getVariableService() {
		if (variableService == null) {
			variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
		}
		return variableService;
	}

	public UserConfHandler getUserConfHandler() {
		if (userConfHandler == null) {
			userConfHandler = BeanFactoryUtils.getBeanFactory().getBean("userConfHandler", UserConfHandler.class);
		}
		return userConfHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private SharedPreferences getUserConfSharedPreferences() {
		return getSharedPreferences("userConf", Context.MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("开始服务……");
		int startMode = super.onStartCommand(intent, flags, startId);
		// This runs before startService, so the core service sees 0 on every start request,
		// including repeated ones.
		getVariableService().setAttr("web_last_update_time", 0l);
		getMainCoreService().startService();
		return startMode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMainCoreService().stopService();
		System.out.println("停止服务……");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
