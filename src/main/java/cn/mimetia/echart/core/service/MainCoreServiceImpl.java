/*
 * Drives the client's start-up and background work. afterLoadBean pulls every collaborator from
 * the bean factory, and init registers all TimerTaskAware beans with the main timer. startService
 * and stopService start or stop that timer together with the asynchronous handlers, which are
 * started and stopped on separate threads. preload runs the connection sequence: find the server,
 * fetch IP information, register the device, check for a new version, then log in. It reports each
 * step through sysMsgHandler and a numeric "preloadState" attribute; failures in registration, the
 * update check or login are reported and the sequence continues.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.IpInfo;
import cn.mimetia.echart.api.model.vo.LocationInfoVo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.client.model.vo.ClientConfItem;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.SysMsgHandler;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.model.po.LoginResult;
import cn.mimetia.echart.core.model.po.VersionInfo;
import cn.mimetia.echart.core.task.TimerTaskAware;
import cn.mimetia.echart.core.timer.MainTimer;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.core.utils.ServerInfoUtils;
import cn.mimetia.echart.utils.ThreadUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class MainCoreServiceImpl implements MainCoreService,AfterLoadBeanAware{
    
    /**
     * Filled lazily by getInstance; the constructor is private, so getInstance is the only way to
     * obtain this class from outside.
     */
    private static MainCoreServiceImpl instance = null;

    private ClientConfHandler clientConfHandler;
    
    private SystemConfHandler systemConfHandler;
    
    private SysMsgHandler sysMsgHandler;
    
    private EncryptService encryptService;
    
    private ServiceCaller serviceCaller;

    private NativeDataHandler nativeDataHandler;
    
    private CommonService commonService;
    
    private VariableService variableService;
    
    private MainTimer mainTimer;
    /**
     * 是否已初始化
     */
    private boolean isInited = false;
    /**
     * 是否已启动服务
     */
    private boolean started = false;
    /**
     * 是否预加载成功
     */
    private boolean preloadSuccess = false;
    
    private List<AsynHandler> asynHandlers;

    
    private MainCoreServiceImpl(){};
    
    public static MainCoreServiceImpl getInstance(){
        if(instance==null){
            instance = new MainCoreServiceImpl();
        }
        return instance;
    }
    
    /**
     * The timer is fetched on first use and cached here, so init and the start and stop calls all
     * act on that one instance.
     */
    public MainTimer getMainTimer() {
        if(mainTimer==null){
            mainTimer = MainTimer.getInstance();
        }
        return mainTimer;
    }

    @Override
    public void init() {
        // 初始化定时器
        initTimer();
        // Overwrites the start time already recorded in afterLoadBean with the moment of init.
        variableService.setAttr("appStartTimeMillis", System.currentTimeMillis());
        isInited = true;
    }

    @Override
    public void destroy() {
        stopTimer();
    }

    /**
     * isInited and started make repeated calls no-ops: init runs once, and the timer and handlers
     * start only while started is false.
     */
    @Override
    public void startService() {
        if(!isInited){
            init();
        }
        if(!started){
            started = true;
            startAsynHandler();
            startTimer();
        }
    }
    
    /**
     * 初始化定时器任务
     */
    private void initTimer(){
        // The timer's task list is cleared and then refilled with every TimerTaskAware bean the
        // factory holds.
        getMainTimer().clearTask();
        Map<String,TimerTaskAware> map = BeanFactoryUtils.getBeanFactory().getBeansOfType(TimerTaskAware.class);
        getMainTimer().addTasks(map);
    }
    
    private void startTimer() {
        getMainTimer().startTask();
    }
    
    private void stopTimer(){
        getMainTimer().stopTask();
    }

    /**
     * Stopping leaves isInited true, so a later startService skips init and restarts the tasks
     * already on the timer.
     */
    @Override
    public void stopService() {
        stopTimer();
        stopAsynHandler();
        started = false;
    }
    
    /**
     * 启动异步
     */
    private void startAsynHandler(){
        // The handlers start one after another in list order on a new thread that is not joined,
        // so startService returns before they are running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(AsynHandler asynHandler:asynHandlers){
                    asynHandler.startHandler();
                }
            }
        }).start();
    }
    
    /**
     * 停止异步
     */
    private void stopAsynHandler(){
        // Stopping also happens on its own thread, so stopService returns before the handlers have
        // stopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(AsynHandler asynHandler:asynHandlers){
                    asynHandler.stopHandler();
                }
            }
        }).start();
    }

    /**
     * Every field the other methods use is assigned here, so this must run before init, preload or
     * startService. Beans are looked up by name and type, and asynHandlers receives all
     * AsynHandler beans.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        clientConfHandler = beanFactory.getBean("clientConfHandler",ClientConfHandler.class);
        systemConfHandler = beanFactory.getBean("systemConfHandler",SystemConfHandler.class);
        sysMsgHandler = beanFactory.getBean("sysMsgHandler",SysMsgHandler.class);
        encryptService = beanFactory.getBean("encryptService",EncryptService.class);
        nativeDataHandler = beanFactory.getBean("nativeDataHandler",NativeDataHandler.class);
        commonService = beanFactory.getBean("commonService",CommonService.class);
        serviceCaller = beanFactory.getBean("serviceCaller",ServiceCaller.class);
        variableService = beanFactory.getBean("variableService",VariableService.class);
        asynHandlers = beanFactory.getBeans(AsynHandler.class);
        variableService.setAttr("appStartTimeMillis", System.currentTimeMillis());
    }

    @Override
    public boolean isPreloadSuccess() {
        return preloadSuccess;
    }

    /**
     * Returns false only when no server is found; if every later step fails it still returns true
     * and sets preloadSuccess. An exception from loadServerInfo or getIpInfo leaves the method
     * with preloadSuccess still false, since that flag is set only on the last line of the try.
     */
    @Override
    public boolean preload() {
        // 标记为未成功
        this.preloadSuccess = false;
        try {
            // preloadState moves through 1, 3, 4, 5 and 100 as the steps proceed, and is set to -1
            // when no server is found.
            variableService.setAttr("preloadState", 1);
            sysMsgHandler.sendMsg("开始查找服务器");
            //更新服务地址。
            final ServerInfo serverInfo = serviceCaller.loadServerInfo();
            if(serverInfo==null){// 没有找到
                sysMsgHandler.sendMsg("没有找到服务器");
                variableService.setAttr("preloadState", -1);
                return false;
            }
            //3.获取IP信息
            sysMsgHandler.sendMsg("开始获取IP信息");
            IpInfo ipInfo = commonService.getIpInfo();
            // A missing IP lookup is not fatal; ipInfo stays null and is passed on with the device
            // data.
            if(null==ipInfo){
                sysMsgHandler.sendMsg("获取IP信息失败");
                // Each failure message in this sequence is followed by a 3-second pause before
                // moving on.
                ThreadUtils.sleepQuietly(3000);
            }
            variableService.setAttr("preloadState", 3);
            //创建远程服务对象
            HttpClient httpClient = EchartHttpClient.getInstance().getClient();
            Gson gson = new Gson();
            // 获取设备信息
            sysMsgHandler.sendMsg("开始获取设备信息");
            // Device registration, the version check and login each catch their own exceptions, so
            // one failing step does not stop the next.
            try {
                this.addOrUpdateDevice(serverInfo,httpClient,gson,ipInfo);
            } catch (Exception e) {
                sysMsgHandler.sendMsg("获取设备信息失败，原因:"+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
            }
            variableService.setAttr("preloadState", 4);
            // 检查是否需要更新
            sysMsgHandler.sendMsg("开始检查更新");
            try {
                this.checkUpdate(serverInfo, httpClient, gson);
            } catch (Exception e) {
                sysMsgHandler.sendMsg("检查更新失败，原因:"+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
            }
            variableService.setAttr("preloadState", 5);
            // 登录并加载配置信息
            sysMsgHandler.sendMsg("开始登录");
            try {
                this.login(serverInfo, httpClient, gson);
            } catch (Exception e) {
                sysMsgHandler.sendMsg("登录失败，原因:"+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
            }
            variableService.setAttr("preloadState", 100);
            sysMsgHandler.sendMsg("初始化完成");
            // 成功加载
            this.preloadSuccess = true;
        } finally{
            // 只有运行到最后才标记为成功
        }
        return true;
    }
    
    /**
     * 登录或者自动登录
     * @param serverInfo
     * @param httpClient
     * @throws IOException 
     */
    private void login(ServerInfo serverInfo,HttpClient httpClient,Gson gson) throws IOException{
        // formatUrl is applied first and "&loginType=appAuto" is appended to its result.
        String url = serverInfo.getLoginUrl();
        url = encryptService.formatUrl(url)+"&loginType=appAuto";
        HttpPost request = new HttpPost(url);
        int retryCount = 0;
        String responseBody = null;
        LoginResult loginResult = null;
        // 失败时最多重试10次
        while(true){
            // If every attempt fails, there are 10 attempts and 10 pauses of 3 seconds, about 30
            // seconds of waiting, and responseBody stays null. The pause also runs after the tenth
            // failure, before the loop ends.
            retryCount++;
            sysMsgHandler.sendMsg("第"+retryCount+"次登录");
            try {
                responseBody = HttpClientUtils.toString(httpClient, request, 10);
                break;
            } catch (Exception e) {
                sysMsgHandler.sendMsg("第"+retryCount+"次登录失败，等待3秒后重试，原因："+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
                if(retryCount>=10){
                    break;
                }
            }
        }
        // A null or empty body ends login without error, so the client configuration stays
        // unchanged and preload still continues.
        if(StringUtils.isEmpty(responseBody)){
            return;
        }
        // The parsed configuration items and database scripts go to clientConfHandler together in
        // one updateConf call.
        loginResult = gson.fromJson(responseBody, LoginResult.class);
        List<ClientConfItem> items = loginResult.getClientConfItems();
        String dbscripts = loginResult.getDbscripts();
        clientConfHandler.updateConf(items, dbscripts);
    }
    
    /**
     * 检查是否需要更新
     * @param serverInfo
     * @param httpClient
     * @param gson
     * @return
     * @throws IOException 
     */
    private boolean checkUpdate(ServerInfo serverInfo,HttpClient httpClient,Gson gson) throws IOException{
        String url = serverInfo.getVersionUrl();
        url = encryptService.formatUrl(url);
        HttpGet request = new HttpGet(url);
        int retryCount = 0;
        boolean hasNewVersion = false;
        String newVersionResult = null;
        VersionInfo versionInfo = null;
        // 失败时最多重试10次
        while(true){
            retryCount++;
            sysMsgHandler.sendMsg("第"+retryCount+"次检查更新");
            try {
                newVersionResult = HttpClientUtils.toString(httpClient, request);
                break;
            } catch (Exception e) {
                sysMsgHandler.sendMsg("第"+retryCount+"次检查更新失败，等待3秒后重试，原因:"+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
                if(retryCount>=10){
                    break;
                }
            }
        }
        // An empty response returns false before either attribute is written, so "versionInfo" and
        // "hasNewVersion" keep any earlier values.
        if(StringUtils.isEmpty(newVersionResult)){
            return hasNewVersion;
        }
        versionInfo = gson.fromJson(newVersionResult, VersionInfo.class);
        variableService.setAttr("versionInfo", versionInfo);
        // 判断版本值
        if(versionInfo.getVersionCode()!=null&&versionInfo.getVersionCode()>nativeDataHandler.getVersionCode()){
            // A newer version needs a non-null server versionCode greater than the native one. For
            // example, 12 against a local 11 gives true, while 11 against 11 gives false. The
            // result is stored as "hasNewVersion", and preload ignores the return value.
            hasNewVersion=true;
        }
        variableService.setAttr("hasNewVersion", hasNewVersion);
        return hasNewVersion;
    }
    
    /**
     * 新增或更新设备信息
     * @param serverInfo
     * @param httpClient
     * @param gson
     * @throws IOException 
     */
    private void addOrUpdateDevice(ServerInfo serverInfo,HttpClient httpClient,Gson gson,IpInfo ipInfo) throws IOException{
        //1.获取地理位置信息
        LocationInfoVo locationInfo = variableService.getAttr("locationInfo");
        //2.获取设备信息
        Map<String,Object> deviceInfo = nativeDataHandler.getDeviceInfo();
        // The IP, device and location parts are serialised together into one JSON string, which is
        // sent in the dataJson form field next to the client type.
        Map<String,Object> param=new HashMap<>();
        param.put("ipInfo",ipInfo);
        param.put("deviceInfo",deviceInfo);
        param.put("locInfo",locationInfo);
        String dataJson = gson.toJson(param);
        // The URL comes from the server info under "addOrUpdateDeviceUrl", with
        // "/capi/addOrUpdateDevice.json" given as the fallback.
        String url = ServerInfoUtils.getWebUrl(serverInfo, "addOrUpdateDeviceUrl", "/capi/addOrUpdateDevice.json");
        url = encryptService.formatUrl(url);
        HttpPost request = new HttpPost(url);
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dataJson", dataJson));
        nameValuePairs.add(new BasicNameValuePair("type", nativeDataHandler.getClientType()));
        request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        String responseBody = null;
        sysMsgHandler.sendMsg("开始获取设备信息");

        // 失败时最多重试10次
        int retryCount = 0;
        HttpJsonResult httpJsonResult = null;
        // Uses the same retry scheme as login, up to 10 attempts with 3-second pauses. After that,
        // an empty body ends the method silently.
        while(true){
            retryCount++;
            sysMsgHandler.sendMsg("第"+retryCount+"次获取设备信息");
            try {
                responseBody = HttpClientUtils.toString(httpClient, request);
                break;
            } catch (Exception e) {
                sysMsgHandler.sendMsg("第"+retryCount+"次获取设备信息失败，等待3秒后重试，原因:"+e.getMessage());
                ThreadUtils.sleepQuietly(3000L);
                if(retryCount>=10){
                    break;
                }
            }
        }
        if(StringUtils.isEmpty(responseBody)){
            return ;
        }

        httpJsonResult = new Gson().fromJson(responseBody, HttpJsonResult.class);
        // When the server does not report success, nothing is stored locally.
        if(httpJsonResult.isSuccess()){
            sysMsgHandler.sendMsg("成功获取设备信息");
            //如果本地主键为空或则和返回的不一致就更新本地主键并保存配置
            String localUid = nativeDataHandler.getDeviceId();
            // The response data is read as a map holding "uid" and "code".
            Map<String,String> devIdCode = (Map<String,String>)httpJsonResult.getData();
            String deviceId = devIdCode.get("uid");
            String deviceCode = devIdCode.get("code");
            // A missing or different local id is replaced by the server's uid, and the code is
            // saved with it. For example, local "A" and server "B" store "B" and overwrite
            // deviceCode. When the ids match, the code is written only if the stored one is still
            // empty, so an existing code is kept.
            if(StringUtils.isEmpty(localUid) || !localUid.equals(deviceId)){
                sysMsgHandler.sendMsg("保存设备信息");
                nativeDataHandler.setDeviceId(deviceId);
                systemConfHandler.beginEdit().putString("deviceCode", deviceCode).commit();
            }else{
                String storedDeviceCode = systemConfHandler.getString("deviceCode", "");
                if(StringUtils.isEmpty(storedDeviceCode)){
                    systemConfHandler.beginEdit().putString("deviceCode", deviceCode).commit();
                }
            }
        }
    }
}
