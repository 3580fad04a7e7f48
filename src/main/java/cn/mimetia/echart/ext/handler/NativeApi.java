/*
 * Bridges script calls to native Android features through one shared instance. The lifecycle
 * callbacks store or clear the application and the main activity, and afterLoadBean pulls the
 * shared services out of the bean factory, so most UI methods quietly do nothing while no activity
 * is attached. Input injection posts Instrumentation calls to MainActivity's sync handler, while
 * data and page refreshes go through getHandler. Slow work (HTTP requests, script evaluation, JSON
 * commands, downloads) runs elsewhere and returns an id at once; the outcome later lands in a
 * shared result map, with optional progress in a task-state map. Callers poll hasResult, then read
 * with getResult or getJsonResult, using a dotted path to pick a nested value.
 */
package cn.mimetia.echart.ext.handler;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.R;
import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.model.vo.AsyncResult;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.DownloadFileItem;
import cn.mimetia.echart.api.model.vo.DownloadState;
import cn.mimetia.echart.api.model.vo.IpInfo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.ConfHandler;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.client.model.vo.NetworkStateVo;
import cn.mimetia.echart.core.adapter.JsonDecoderAdapter;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.HttpClientHandler;
import cn.mimetia.echart.core.handler.LocalSysConfHandler;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.core.socket.TcpClient;
import cn.mimetia.echart.core.utils.ServerInfoUtils;
import cn.mimetia.echart.ext.beans.ActivityInitAware;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;
import cn.mimetia.echart.fragment.LoginFragment;
import cn.mimetia.echart.listener.DefaultMultifileHttpDownListener;
import cn.mimetia.echart.listener.MultifileHttpDownOnCompleteListener;
import cn.mimetia.echart.utils.AppUtils;
import cn.mimetia.echart.utils.CommonUtils;
import cn.mimetia.echart.utils.HardwareUtils;
import cn.mimetia.echart.utils.JsonUtils;
import cn.mimetia.echart.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地API,供js调用Java原生API
 */
public class NativeApi implements ApplicationInitAware,ActivityInitAware,NativeApiAware,AfterLoadBeanAware{
	private static final Logger logger = LoggerFactory.getLogger(NativeApi.class);
	/**
	 * Held in a static field and created on the first getInstance call, so results, task states
	 * and injected services outlive any single activity.
	 */
	private static NativeApi instance;
	/**
	 * Private so every caller goes through getInstance and shares the same result maps and
	 * injected services.
	 */
	private NativeApi(){}
	
	/**
	 * Prefers the attached activity's handler; with no activity it falls back to a Handler built
	 * on first use, which binds to the looper of whichever thread first reaches that branch.
	 */
	public Handler getHandler(){
		if(activity!=null)
			return activity.getMyHandler();
		if(_handler==null)
			_handler=new Handler();
		return _handler;
	}
	/**
	 * Fallback handler, used only while no activity is attached.
	 */
	private Handler _handler;
	public static NativeApi getInstance() {
		if(instance==null)
			instance=new NativeApi();
		return instance;
	}
	@Override
	public void initApp(MyApplication app) {
		this.app=app;
	}
	@Override
	public void initActivity(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void destroyApp() {
		this.app=null;
	}
	@Override
	public void destroyActivity() {
		this.activity=null;
	}
	
	@Override
	public void sendMouseClick(final float x, final float y) {
		if(activity==null)
			return;
		MainActivity.getSyncHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Instrumentation inst = new Instrumentation();
				// Down is sent before up so the pair forms one complete press and release.
				inst.sendPointerSync(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x,
						y, 0));
				inst.sendPointerSync(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
						y, 0));
			}
		});
	}
	@Override
	public void sendKeyDownUp(final int key) {
		if(activity==null)
			return;
		MainActivity.getSyncHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Instrumentation inst=new Instrumentation();
				inst.sendKeyDownUpSync(key);				
			}
		});
	}
	
	@Override
	public void sendCharacter(final int key) {
		if(activity==null)
			return;
		MainActivity.getSyncHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Instrumentation inst=new Instrumentation();
				inst.sendCharacterSync(key);
				
			}
		});
	}
	@Override
	public boolean loadPeriodData(Integer size,String lastPcode) throws Exception {
		return mainHandler.loadPeriodData(size,lastPcode);
	}

	@Override
	public boolean loadPeriodDataByLotId(String lotteryId, Integer size,
			String lastPcode) throws Exception {
		return mainHandler.loadPeriodData(lotteryId,size,lastPcode);
	}

	@Override
	public boolean updateBodyByLastPcode(String lastPcode, int size)
			throws Exception {
		return mainHandler.updateContent(lastPcode, size);
	}
	@Override
	public void sendString(final String text) {
		if(activity==null)
			return;
		MainActivity.getSyncHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Instrumentation inst=new Instrumentation();
				inst.sendStringSync(text);				
			}
		});
	}

	/**
	 * Builds a new map on every call, naming each injected service and this bridge for
	 * CommonUtils.evalScript. The service values are null until afterLoadBean has run, and since
	 * no map is reused, nothing is carried from one evaluation to the next through it.
	 */
	private Map<String, Object> getEvalScriptBaseParams(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("beanFactory", beanFactory);
		map.put("mainHandler", mainHandler);
		map.put("variableService", variableService);
		map.put("encryptService", encryptService);
		map.put("nativeDataHandler", nativeDataHandler);
		map.put("systemConfHandler", systemConfHandler);
		map.put("userConfHandler", userConfHandler);
		map.put("nativeApi", this);
		map.put("localSysConfHandler", localSysConfHandler);
		map.put("workspaceService", workspaceService);
		map.put("databaseManager", databaseManager);
		map.put("cmdExecuterAdapter", cmdExecuterAdapter);
		map.put("jsonDecoderAdapter", jsonDecoderAdapter);
		return map;
	}
	@Override
	public Object evalScript(String script) throws Exception {
		return CommonUtils.evalScript(script, getEvalScriptBaseParams());
	}
	@Override
	public String request(String confJson) throws IOException {
		final Map conf=JsonUtils.toMap(confJson);
		final String id=CommonUtils.id();
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				// Both branches store a result, so hasResult eventually turns true for this id
				// even when the request throws.
				AsyncResult result;
				try {
					String json=OkHttpUtils.request(conf);
					result=new AsyncResult(json);
				} catch (Exception e) {
					// On failure the AsyncResult is built from false and the exception's message,
					// which is all the caller gets to see of the error.
					result=new AsyncResult(false, e.getMessage());
				}
				putResult(id, result);
			}
		});
		thread.start();
		// Returned before the thread finishes; the caller polls hasResult(id) and then reads
		// getResult or getJsonResult.
		return id;
	}
	
	@Override
	public String evalScriptAsync(final String script) throws Exception{
		final String id=CommonUtils.id();
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				AsyncResult result;
				try {
					Object value = evalScript(script);
					result=new AsyncResult(value);
				} catch (Exception e) {
					result=new AsyncResult(false, e.getMessage());
				}
				putResult(id, result);
			}
		});
		thread.start();
		return id;
	}
	/**
	 * Creates the synchronized map on first use. The method itself is synchronized so two threads
	 * racing on the first call get the same map, and later puts and gets are guarded by the map's
	 * own lock.
	 */
	private synchronized Map<String, Object> getResultMap(){
		if(resultMap==null)
			resultMap=Collections.synchronizedMap(new HashMap<String, Object>());
		return resultMap;
	}
	/**
	 * Holds per-task progress objects, such as a download listener, under the same ids the result
	 * map uses.
	 */
	private synchronized Map<String, Object> getTaskStateMap(){
		if(taskStateMap==null)
			taskStateMap=Collections.synchronizedMap(new HashMap<String, Object>());
		return taskStateMap;
	}
	
	@Override
	public String getJsonTaskState(String id, String path) {
		Object taskState=getTaskState(id, path);
		if(taskState!=null){
			return CommonUtils.toJson(taskState);
		}
		return null;
	}
	@Override
	public Object getTaskState(String id, String path) {
		Object state=getTaskStateMap().get(id);
		return getProperty(state,path);
	}
	@Override
	public boolean hasResult(String id) {
		return getResultMap().containsKey(id);
	}

	private void putTaskState(String id,Object state){
		getTaskStateMap().put(id, state);
	}
	private void putResult(String id,Object result){
		getResultMap().put(id, result);
	}
	@Override
	public String getJsonResult(String id, String path, boolean remove) {
		Object result=getResult(id, path, remove);
		return result!=null?CommonUtils.toJson(result):null;
	}
	@Override
	public Object getResult(String id, String path, boolean remove) {
		Object result;
		if(remove){
			result=getResultMap().remove(id);
			getTaskStateMap().remove(id);
		}else{
			result=getResultMap().get(id);
		}
		return getProperty(result,path);
	}
	/**
	 * Resolves a dotted path one segment at a time: for a.b it reads a from the result, then b
	 * from that value. A null result or an empty path returns the result itself, and the first
	 * segment that throws makes the whole lookup return null rather than a partial value.
	 */
	private Object getProperty(Object result, String path) {
		if(result==null||StringUtils.isEmpty(path))
			return result;
		String[] paths=path.split("\\.");
		Object value=result;
		// Once a segment yields null, later segments keep it null without throwing. Empty
		// segments, as in a..b, leave the value unchanged because _getPropertyByName returns the
		// bean for an empty name.
		for(String p:paths){
			try {
				value=_getPropertyByName(value,p);
			} catch (Exception e) {
				value=null;
				break;
			}
		}
		return value;
	}
	/**
	 * Maps are read by key, which covers JSON-decoded results. Any other object goes through
	 * commons-beanutils PropertyUtils.getProperty, which reads through its getter and throws when
	 * no readable property of that name exists.
	 */
	private Object _getPropertyByName(Object bean, String p) throws Exception{
		if(bean==null||StringUtils.isEmpty(p))
			return bean;
		if(bean instanceof Map)
			return ((Map)bean).get(p);
		return PropertyUtils.getProperty(bean, p);
	}
	@Override
	public void removeResult(String id) {
		getResultMap().remove(id);
		getTaskStateMap().remove(id);
	}
	@Override
	public void clearAllResult() {
		getResultMap().clear();
		getTaskStateMap().clear();
	}
	/** json转换为List<DownloadFileItem>类型对象的Type */
	private static final Type TYPE_DownloadFileItems=new TypeToken<List<DownloadFileItem>>(){}.getType();
	@Override
	public String downloadFiles(String json) throws IOException {
		List<DownloadFileItem> items=CommonUtils.fromJson(json, TYPE_DownloadFileItems);
		if(items==null||items.isEmpty())
			return null;
		final String id=CommonUtils.id();
		// Paths are resolved before the download starts, so every target is placed relative to the
		// workspace.
		for(DownloadFileItem item:items){
			item.setFile(workspaceService.getAbsolutePath(item.getFile()));
		}
		DefaultMultifileHttpDownListener listener = new DefaultMultifileHttpDownListener(new MultifileHttpDownOnCompleteListener() {
			
			@Override
			public void onComplete(Map<String, DownloadState> results) {
				putResult(id, results);
			}
		});
		// The listener is registered as task state before the download begins, so a getTaskState
		// poll made right after this method returns already finds it.
		this.putTaskState(id, listener);
		CommonUtils.downloadFiles(listener,items);
		return id;
	}

	@Override
	public String request2(final String method, final String dataType,
			final String url, final String json, final String params,
			final String headers,final String requestCharset,final String responseCharset) throws IOException {
		final String id=CommonUtils.id();
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				AsyncResult result;
				try {
					String response=OkHttpUtils.request(method, dataType, url, json, JsonUtils.toMap(params), JsonUtils.toMap(headers), requestCharset, responseCharset);
					result=new AsyncResult(response);
				} catch (Exception e) {
					result=new AsyncResult(false, e.getMessage());
				}
				putResult(id, result);
			}
		});
		thread.start();
		return id;	
	}
	
	@Override
	public void sendPointer(final long downTime,final long eventTime,final int action,final float x,final float y,final int metaState) {
		if(activity==null)
			return;
		MainActivity.getSyncHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Instrumentation inst = new Instrumentation();
				inst.sendPointerSync(MotionEvent.obtain(
						downTime,
						eventTime, action, x,
						y, metaState));
			}
		});
	}
	/**
	 * Created on first use by getGson and reused for every conversion in this class.
	 */
	private Gson gson;
	/**
	 * Decoder used by exeJsonCmd; set by type lookup in afterLoadBean together with the executor
	 * below.
	 */
	private JsonDecoderAdapter jsonDecoderAdapter;
	private CmdExecuterAdapter cmdExecuterAdapter;
	/**
	 * Falls back to looking the service up by name when the field is still null, so the variable
	 * methods do not depend on afterLoadBean having run first.
	 */
	public VariableService getVariableService(){
		if(variableService==null)
			variableService=BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
		return variableService;
	}
	@Override
	public void hideSoftInput(){
		if(activity==null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// the focused view's window, or the activity's when nothing has focus
		View focus = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(focus  
                      .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	@Override
	public void showMsg(String msg){
		if(activity!=null)
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public String addWebView(final String url,final int screenX,final int screenY, final int width,final int height, final float rotation,final String script){
		if(activity==null)
			return null;
		return activity.addWebView(url,screenX,screenY,width,height,rotation,script);
	}
	@Override
	public void toNextChart() {
		if(activity!=null)
			activity.toNextChart();
	}
	@Override
	public void toLastChart() {
		if(activity!=null)
			activity.toLastChart();
	}
	@Override
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.showSoftInput(activity.getCurrentFocus(), 
        		InputMethodManager.SHOW_FORCED);
	}
	
	@Override
	public boolean isSoftInputActive() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	@Override
	public void showWebPage(String url,boolean transparent){
		if(activity!=null)
			activity.showWebPage(url, transparent);
	}
	/**
	 * 调用本地APP应用
	 * 
	 * @param url 链接地址
	 * @param type 链接类型
	 */
	@Override
	public void startActivity(String url,String type) throws Exception {
		if(activity!=null){
			Intent intent = new Intent();
	        // The new-task flag lets the target open in its own task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction("android.intent.action.VIEW");
	        Uri content_url = Uri.parse(url);
	        // An empty type leaves the system to infer it from the URI; setDataAndType is used
	        // otherwise, because setData and setType each clear the other.
	        if(StringUtils.isEmpty(type))
	        	intent.setData(content_url);
	        else
	        	intent.setDataAndType(content_url,type);
	        // If no app handles the intent, startActivity throws ActivityNotFoundException, which
	        // reaches the caller.
	        activity.startActivity(intent);
		}
	}
	@Override
	public void removeWebPage() {
		if(activity!=null)
			activity.removeWebPage();
	}
	public Gson getGson(){
		if(gson==null)
			gson=new Gson();
		return gson;
	}
	
	@Override
	public void setVarByJson(String name, String json, String type) {
		try {
			Object value;
			if(!StringUtils.isEmpty(type)){
				Class clazz = Class.forName(type);
				value = getGson().fromJson(json, clazz);
			}else{
				value = getGson().fromJson(json, Map.class);
			}
			getVariableService().setAttr(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void debug(String msg){
		logger.debug(msg);
		System.out.println(msg);
	}
	@Override
	public String getVarToJson(String name) {
		Object value=getVariableService().getAttr(name);
		if(value!=null){
			return getGson().toJson(value);
		}
		return null;
	}
	@Override
	public void updateWebLastPeriodCode(String lastPeriodCode) {
		getVariableService().setAttr("web_last_period_code", lastPeriodCode);
		getVariableService().setAttr("web_last_update_time", System.currentTimeMillis());
	}
	private BeanFactory beanFactory;
	@Override
	public int getIntUserConf(String key, int defaultValue) {
		return getUserSharedPreferences().getInt(key,defaultValue);
	}
	@Override
	public void putIntUserConf(String key, int value) {
		getUserSharedPreferences().edit().putInt(key, value).commit();	
	}
	
	@Override
	public String getStringUserConf(String key, String defaultValue) {
		return getUserSharedPreferences().getString(key,defaultValue);
	}
	@Override
	public void putStringUserConf(String key, String value) {
		getUserSharedPreferences().edit().putString(key, value).commit();		
	}
	
	@Override
	public boolean getBooleanUserConf(String key, boolean defaultValue) {
		return getUserSharedPreferences().getBoolean(key,defaultValue);
	}
	@Override
	public void putBooleanUserConf(String key, boolean value) {
		getUserSharedPreferences().edit().putBoolean(key, value).commit();		
	}
	@Override
	public void clearUserConf() {
		getUserSharedPreferences().edit().clear().commit();
	}
	@Override
	public void removeUserConf(String key) {
		getUserSharedPreferences().edit().remove(key).commit();		
	}
	@Override
	public void openOptionsMenu() {
		if(activity!=null){
			activity.openOptionsMenu();
		}
	}
	@Override
	public float getFloatUserConf(String key, float defaultValue) {
		return getUserSharedPreferences().getFloat(key, defaultValue);
	}
	@Override
	public void putFloatUserConf(String key, float value) {
		getUserSharedPreferences().edit().putFloat(key, value).commit();		
	}
	@Override
	public long getLongUserConf(String key, long defaultValue) {
		return getUserSharedPreferences().getLong(key, defaultValue);
	}
	@Override
	public void putLongUserConf(String key, long value) {
		getUserSharedPreferences().edit().putLong(key, value).commit();
	}
	@Override
	public Map<String, ?> getAllUserConf() {
		return getUserSharedPreferences().getAll();
	}
	@Override
	public boolean containsUserConf(String key) {
		return getUserSharedPreferences().contains(key);
	}
	@Override
	public void doAfterRefreshData() {
	}
	@Override
	public void removeWebView(String id) {
		if(activity!=null)
			activity.removeWebView(id);	
	}
	@Override
	public void updatePeriod(final boolean reloadPage) {
		this.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				BeanFactoryUtils.getBeanFactory().getBean(MainHandler.class).updatePeriod(reloadPage);
			}
		});		
	}
	@Override
	public void updateHtml(final boolean reloadPage) {
		this.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				BeanFactoryUtils.getBeanFactory().getBean(MainHandler.class).updateHtml(reloadPage);
			}
		});		
	}
	
	/**
	 * Built on first use and reused by every fetchUrl call.
	 */
	private HttpClientHandler getHttpClientHandler(){
		if(httpClientHandler==null)
			httpClientHandler=new HttpClientHandler();
		return httpClientHandler;
	}
	@Override
	public String fetchUrl(String url, String method, String params,
			String headers, String charset) {
		try {
			return getHttpClientHandler().fetchUrl(method, url, params, headers, charset);
		} catch (Exception e) {
		}
		return null;
	}
	private HttpClientHandler httpClientHandler;
	@Override
	public void loadConf() {
		this.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class).loadConf();
			}
		});		
	}
	@Override
	public void showMenu() {
		if(activity!=null)
			activity.showMenu();	
	}
	@Override
	public void hideMenu() {
		if(activity!=null)
			activity.hideMenu();	
	}
	@Override
	public Object exeJsonCmd(int cmdType, String json){
		try {
			Cmd cmd=jsonDecoderAdapter.decoder(cmdType, json);
			if(cmd==null)
				return null;
			return cmdExecuterAdapter.execute(cmd);
		} catch (Exception e) {
			throw new RuntimeException("执行命令失败:"+cmdType+",原因:"+e,e);
		}
	}
	@Override
	public String exeJsonCmdAsync(int cmdType, String json) {
		final String id=CommonUtils.id();
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				AsyncResult result;
				try {
					Object value = exeJsonCmd(cmdType, json);
					result=new AsyncResult(value);
				} catch (Exception e) {
					result=new AsyncResult(false, e.getMessage());
				}
				putResult(id, result);
			}
		});
		thread.start();
		return id;
	}
	@Override
	public String exeJsonCmdToJsonAsync(int cmdType, String json) {
		final String id=CommonUtils.id();
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				AsyncResult result;
				try {
					String value = exeJsonCmdToJson(cmdType, json);
					result=new AsyncResult(value);
				} catch (Exception e) {
					result=new AsyncResult(false, e.getMessage());
				}
				putResult(id, result);
			}
		});
		thread.start();
		return id;
	}
	@Override
	public void showMainFragment() {
		if(activity==null)
			return;
		activity.getFragmentManager().beginTransaction().replace(R.id.container, activity.getMainFragment()).commit();	
	}
	@Override
	public String exeJsonCmdToJson(int cmdType, String json) {
		Object result=exeJsonCmd(cmdType, json);
		return getGson().toJson(result);
	}
	@Override
	public void replaceToMainFragment() {
		if(activity==null)
			return;
		activity.getFragmentManager().beginTransaction().replace(R.id.container, activity.getMainFragment()).commit();	
	}
	@Override
	public String readFileToString(String file) throws IOException {
		File f=workspaceService.getAbsoluteFile(file);
		return FileUtils.readFileToString(f);
	}
	@Override
	public void writeStringToFile(String file, CharSequence data)
			throws IOException {
		File f=workspaceService.getAbsoluteFile(file);
		// Overwrites any existing content; FileUtils.write creates missing parent directories
		// first.
		FileUtils.write(f, data, "UTF-8");
	}
	@Override
	public void appendStringToFile(String file, CharSequence data)
			throws IOException {
		File f=workspaceService.getAbsoluteFile(file);
		// The trailing true appends to the file instead of truncating it.
		FileUtils.write(f, data, "UTF-8",true);
	}
	@Override
	public void deleteFile(String path) throws IOException {
		File f=workspaceService.getAbsoluteFile(path);
		f.delete();
	}
	@Override
	public void deleteDirectory(String path) throws IOException {
		File f=workspaceService.getAbsoluteFile(path);
		// Deletes recursively; a directory that does not exist is ignored, and other failures
		// surface as IOException.
		FileUtils.deleteDirectory(f);
	}
	@Override
	public void doLoginSuccess(String accessToken) {
		try{
			systemConfHandler.beginEdit();
			systemConfHandler.putString("accessToken",accessToken);
			systemConfHandler.commit();
			if(activity==null)
				return;
			this.replaceToMainFragment();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void logout() {
		try{
			systemConfHandler.remove("accessToken");
			if(activity==null)
				return;
			activity.getFragmentManager().beginTransaction().replace(R.id.container, new LoginFragment()).commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Fetched from the application on every call, so initApp must have run before any
	 * user-preference method.
	 */
	private SharedPreferences getUserSharedPreferences() {
		return app.getSharedPreferences("userConf",Context.MODE_PRIVATE);
	}
	@Override
	public void setStringVar(String name, String value) {
		getVariableService().setAttr(name, value);
	}
	@Override
	public String getStringVar(String name,String defaultValue) {
		String value=getVariableService().getAttr(name);
		return value!=null?value:defaultValue;
	}
	@Override
	public void setBooleanVar(String name, boolean value) {
		getVariableService().setAttr(name, value);
	}
	@Override
	public boolean getBooleanVar(String name,boolean defaultValue) {
		Boolean value=getVariableService().getAttr(name);
		return value!=null?value:defaultValue;
	}
	@Override
	public void setIntVar(String name, int value) {
		getVariableService().setAttr(name, value);
	}
	@Override
	public int getIntVar(String name,int defaultValue) {
		// The boxed value is checked for null before unboxing, so an unset variable returns the
		// default instead of throwing.
		Integer value=getVariableService().getAttr(name);
		return value!=null?value:defaultValue;
	}
	@Override
	public String getAndroidId() {
		if(activity==null)
			return null;
		return Settings.Secure.getString(activity.getContentResolver(), 
				Settings.Secure.ANDROID_ID);
	}
	@Override
	public Map<String, Long> getMemoryInfo() {
		if(activity==null)
			return null;
		return AppUtils.getMemoryInfo(activity);
	}
	@Override
	public String getMemoryInfoToJson(){
		Map<String, Long> info=getMemoryInfo();
		if(info==null)
			return null;
		return getGson().toJson(info);
	}
	@Override
	public Map<String, Object> getDeviceInfo(){
		if(activity==null)
			return null;
		return AppUtils.getDeviceInfo(activity);
	}
	@Override
	public String getDeviceInfoToJson(){
		Map<String, Object> info=getDeviceInfo();
		if(info==null)
			return null;
		return getGson().toJson(info);
	}
	@Override
	public boolean isTcpSessionConnected() {
		return tcpClient.isSessionConnected();
	}
	@Override
	public String getTcpSessionLastState() {
		return tcpClient.getSessionLastState();
	}
	@Override
	public String getNetworkStateJson() {
		if(app==null)
			return null;
		NetworkStateVo state=AppUtils.getNetworkState(app);
		return getGson().toJson(state);
	}
	@Override
	public boolean isNetworkConnected() {
		if(app==null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		return netWorkInfo != null && netWorkInfo.isConnected();
	}
	@Override
	public String getIp() {
		return HardwareUtils.getIp();
	}
	@Override
	public String getAllIp() {
		String[] ips=HardwareUtils.getAllIp();
		if(ips==null)
			return null;
		StringBuilder ipsStr=new StringBuilder();
		for(String ip:ips){
			ipsStr.append(ip).append(",");
		}
		ipsStr.delete(ipsStr.length()-1, ipsStr.length());
		return ipsStr.toString();
	}
	@Override
	public String getAllMac() {
		try {
			String[] macs = HardwareUtils.getMACAddress();
			if(macs==null)
				return null;
			StringBuilder macsStr=new StringBuilder();
			for(String mac:macs){
				macsStr.append(mac).append(",");
			}
			macsStr.delete(macsStr.length()-1, macsStr.length());
			return macsStr.toString();
		} catch (Exception e) {
		}
		return null;
	}
	@Override
	public String getCityId() {
		IpInfo info=getVariableService().getAttr("ipInfo");
		return info!=null?info.getCityId():null;
	}
	@Override
	public String getDeviceId() {
		return nativeDataHandler.getDeviceId();
	}
	/**
	 * Injected in afterLoadBean; the methods that delegate to it need that callback to have run.
	 */
	private NativeDataHandler nativeDataHandler;
	private TcpClient tcpClient;
	@Override
	public void setDeviceId(String deviceId) {
		nativeDataHandler.setDeviceId(deviceId);
	}
	private SystemConfHandler systemConfHandler;
	private UserConfHandler userConfHandler;
	@Override
	public void setAccessToken(String accessToken) {
		systemConfHandler.beginEdit().putString("accessToken", accessToken).commit();		
	}

	@Override
	public String getAccessToken() {
		return systemConfHandler.getString("accessToken", "");
	}

	@Override
	public String getHcode() {
		return nativeDataHandler.getHcode();
	}

	@Override
	public String getHardwareId() {
		return HardwareUtils.getHardwareId();
	}
	/**
	 * Scope sys selects the system configuration and local the local system configuration; any
	 * other value, null included, falls back to the user configuration, so user and x both reach
	 * userConfHandler.
	 */
	private ConfHandler getConfHandler(String scope){
		return "sys".equals(scope)?systemConfHandler:("local".equals(scope)?localSysConfHandler:userConfHandler);
	}
	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.beanFactory=beanFactory;
		databaseManager=beanFactory.getBean("databaseManager", DatabaseManager.class);
		mainHandler=beanFactory.getBean("mainHandler", MainHandler.class);
		variableService=beanFactory.getBean("variableService", VariableService.class);
		tcpClient=beanFactory.getBean("socketClient", TcpClient.class);
		encryptService=beanFactory.getBean("encryptService", EncryptService.class);
		nativeDataHandler=beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
		systemConfHandler=beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
		userConfHandler=beanFactory.getBean("userConfHandler", UserConfHandler.class);
		localSysConfHandler=beanFactory.getBean("localSysConfHandler", LocalSysConfHandler.class);
		workspaceService=beanFactory.getBean("workspaceService", WorkspaceService.class);
		jsonDecoderAdapter=beanFactory.getBean(JsonDecoderAdapter.class);
		cmdExecuterAdapter=beanFactory.getBean(CmdExecuterAdapter.class);
	}
	@Override
	public int getIntConf(String scope,String key, int defaultValue) {
		return this.getConfHandler(scope).getInt(key, defaultValue);
	}

	@Override
	public void putIntConf(String scope,String key, int value) {
		this.getConfHandler(scope).beginEdit().putInt(key, value).commit();	
	}

	@Override
	public String getStringConf(String scope,String key, String defaultValue) {
		return this.getConfHandler(scope).getString(key, defaultValue);
	}

	@Override
	public void putStringConf(String scope,String key, String value) {
		this.getConfHandler(scope).beginEdit().putString(key, value).commit();			
	}
	@Override
	public boolean getBooleanConf(String scope,String key, boolean defaultValue) {
		return this.getConfHandler(scope).getBoolean(key, defaultValue);
	}

	@Override
	public void putBooleanConf(String scope,String key, boolean value) {
		this.getConfHandler(scope).beginEdit().putBoolean(key, value).commit();		
	}

	@Override
	public float getFloatConf(String scope,String key, float defaultValue) {
		return this.getConfHandler(scope).getFloat(key, defaultValue);
	}

	@Override
	public void putFloatConf(String scope,String key, float value) {
		this.getConfHandler(scope).beginEdit().putFloat(key, value).commit();		
	}
	@Override
	public long getLongConf(String scope,String key, long defaultValue) {
		return this.getConfHandler(scope).getLong(key, defaultValue);
	}

	@Override
	public void putLongConf(String scope,String key, long value) {
		this.getConfHandler(scope).beginEdit().putLong(key, value).commit();		
	}

	private LocalSysConfHandler localSysConfHandler;
	@Override
	public boolean containsConf(String scope,String key) {
		return this.getConfHandler(scope).contains(key);
	}

	@Override
	public void clearConf(String scope) {
		this.getConfHandler(scope).clear();
	}

	@Override
	public void removeConf(String scope,String key) {
		this.getConfHandler(scope).beginEdit().remove(key).commit();			
	}
	@Override
	public int getVersionCode() {
		return nativeDataHandler.getVersionCode();
	}
	@Override
	public String getVersionName() {
		return nativeDataHandler.getVersionName();
	}
	@Override
	public int getConfVersionCode() {
		return nativeDataHandler.getConfVersionCode();
	}

	@Override
	public String getClientType() {
		return nativeDataHandler.getClientType();
	}
	@Override
	public int getScreenWidth() {
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(p);
        return p.x;
	}
	@Override
	public int getScreenHeight() {
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(p);
        return p.y;
	}
	@Override
	public String getScreenSize() {
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(p);
        return p.x+"*"+p.y;
	}
	@Override
	public String encryptUrl(String text) {
		return encryptService.formatUrl(text);
	}
	@Override
	public String getWebUrl(String urlName,String defaultRelativeUrl) {
		return ServerInfoUtils.getWebUrl(getVariableService().getAttr("serverInfo"),urlName, defaultRelativeUrl);
	}

	@Override
	public String getDataUrl(String urlName,String defaultRelativeUrl) {
		return ServerInfoUtils.getDataUrl(getVariableService().getAttr("serverInfo"),urlName,defaultRelativeUrl);
	}

	@Override
	public String getTcpUri() {
		return tcpClient.getServerUri();
	}

	private EncryptService encryptService;
	@Override
	public String getWebBaseUrl() {
		ServerInfo serverInfo=getVariableService().getAttr("serverInfo");
		return serverInfo==null?null:serverInfo.getBaseUrl();
	}

	@Override
	public String getDataBaseUrl() {
		ServerInfo serverInfo=getVariableService().getAttr("serverInfo");
		return serverInfo==null?null:serverInfo.getDataBaseUrl();
	}

	/**
	 * Created lazily and read only through getTaskStateMap, like resultMap through getResultMap.
	 */
	private Map<String, Object> taskStateMap;
	private VariableService variableService;
	private Map<String, Object> resultMap;
	private MainHandler mainHandler;
	/**
	 * Null whenever no activity is attached; most UI methods check it, but soft-input and
	 * screen-size methods assume it is set.
	 */
	private MainActivity activity;
	private MyApplication app;
	private WorkspaceService workspaceService;
	private DatabaseManager databaseManager;
}
