/*
 * Hosts the main web page and reacts to app and network broadcasts. onCreateView loads
 * html/index.html from the workspace files directory, registers two receivers on the activity and
 * starts the core service; onDestroy unregisters the same two. On a successful periodic data
 * update, one receiver either asks the loaded page to refresh its data through JavaScript or
 * reloads the page. It decides using the shared variable service, the system config and
 * lastReloadPageTime. The other receiver turns connectivity changes into STATE_CHANGE events and
 * forwards state-change broadcasts to the page's onEchartStateChange function.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;
import cn.mimetia.echart.client.model.vo.NetworkStateVo;
import cn.mimetia.echart.client.model.vo.StateChangeVo;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MsgHandler;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.service.MainCoreService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.utils.AppUtils;
import cn.mimetia.echart.utils.EventUtils;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.MyWebView;

import com.google.gson.Gson;

import java.io.File;

public class MainFragment extends Fragment {

    private EventManager eventManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private WorkspaceService workspaceService;
    private MsgHandler msgHandler;
    private VariableService variableService;
    private SystemConfHandler systemConfHandler;
    private MainCoreService mainCoreService;
    private MyWebView webView;
    private ViewGroup rootView;


    public Handler getMyHandler() {
        if (myHandler == null) {
            myHandler = new Handler();
        }
        return myHandler;
    }

    private Handler myHandler = new Handler();

    /**
     * Like the other bean getters here, resolves the named bean from the bean factory on first use
     * and caches it in the field.
     */
    public NativeApiAware getNativeApiAware() {
        if (nativeApi == null) {
            nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        }
        return nativeApi;
    }

    private NativeApiAware nativeApi;

    public EventManager getEventManager() {
        if (eventManager == null) {
            this.eventManager = BeanFactoryUtils.getBeanFactory().getBean("eventManager", EventManager.class);
        }
        return eventManager;
    }

    public MyBroadcastReceiver getMyBroadcastReceiver() {
        if (this.myBroadcastReceiver == null) {
            this.myBroadcastReceiver = new MyBroadcastReceiver();
        }
        return this.myBroadcastReceiver;
    }

    public WorkspaceService getWorkspaceService() {
        if (workspaceService == null) {
            this.workspaceService = BeanFactoryUtils.getBeanFactory().getBean("workspaceService", WorkspaceService.class);
        }
        return workspaceService;
    }

    public MsgHandler getMsgHandler() {
        if (msgHandler == null) {
            this.msgHandler = BeanFactoryUtils.getBeanFactory().getBean("msgHandler", MsgHandler.class);
        }
        return msgHandler;
    }

    public VariableService getVariableService() {
        if (variableService == null) {
            this.variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        }
        return variableService;
    }

    public SystemConfHandler getSystemConfHandler() {
        if (systemConfHandler == null) {
            this.systemConfHandler = BeanFactoryUtils.getBeanFactory().getBean("systemConfHandler", SystemConfHandler.class);
        }
        return systemConfHandler;
    }

    public MainCoreService getMainCoreService() {
        if (mainCoreService == null) {
            this.mainCoreService = BeanFactoryUtils.getBeanFactory().getBean("mainCoreService", MainCoreService.class);
        }
        return mainCoreService;
    }

    public MyWebView getWebView() {
        return webView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Intent action that EventUtils derives from the STATE_CHANGE event type;
     * MyConnectionChangeReceiver listens for it to pass state changes on to the page.
     */
    private static final String ARD_ACTION_STATE_CHANGE = EventUtils.eventTypeToAction("STATE_CHANGE");


    private MyConnectionChangeReceiver myConnectionChangeReceiver;

    //设置根视图
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);
        setHasOptionsMenu(true);
        // Kept in a field because MyConnectionChangeReceiver later posts JavaScript to this same
        // view.
        this.webView = (MyWebView) rootView.findViewById(R.id.webView);
        WebViewUtils.init(this.webView, getNativeApiAware());
        //加载文件
        File indexFile = new File(getWorkspaceService().getFilesDir(),"html/index.html");
        if(indexFile.exists()) {
            this.webView.loadUrl("file://"+indexFile.getAbsolutePath());
        }else{
            this.webView.loadUrl("");
        }
        //绑定事件
        IntentFilter intentFilter = new IntentFilter();
        // Both update actions are subscribed, but MyBroadcastReceiver goes past its first check
        // only for the success action.
        intentFilter.addAction("cn.mimetia.echart.action.UPDATE_PERIOD_SUCCESS");
        intentFilter.addAction("cn.mimetia.echart.action.UPDATE_PERIOD_ERROR");

        //注册事件
        registerAppReceiver(getMyBroadcastReceiver(), intentFilter);



        // The second receiver combines the system connectivity broadcast with the app's own
        // state-change action.
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectionFilter.addAction(ARD_ACTION_STATE_CHANGE);
        myConnectionChangeReceiver = new MyConnectionChangeReceiver();
        registerAppReceiver(myConnectionChangeReceiver, connectionFilter);

        //启动核心服务
        getMainCoreService().startService();

        return rootView;
    }

    /**
     * From API 33 (TIRAMISU) the three-argument overload marks the receiver as not exported, so
     * other apps cannot send to it; earlier versions only offer the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers registered in onCreateView. Registration and
        // unregistration must stay paired: unregistering an unknown receiver throws, and an
        // unpaired registration leaks the receiver.
        super.onDestroy();
        //注销事件
        getActivity().unregisterReceiver(myConnectionChangeReceiver);
        getActivity().unregisterReceiver(getMyBroadcastReceiver());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looks the view up through the activity rather than the field; when it is not found,
        // focus is skipped.
        MyWebView webView = getActivity().findViewById(R.id.webView);
        if (webView != null) {
            webView.requestFocus();
        }
    }

    /**
     * Time of the last full page reload in milliseconds. Starting at 0 makes the first success
     * always reload, because the current epoch time minus 0 is far above any configured interval.
     */
    private long lastReloadPageTime=0L;

    //事件监听
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Every received action is reported through the message handler before filtering;
                // anything other than the success action stops here.
                getMsgHandler().send("收到广播:"+intent.getAction());

                if (!"cn.mimetia.echart.action.UPDATE_PERIOD_SUCCESS".equals(intent.getAction())){
                    return;
                }

                String action = intent.getAction();
                MyWebView webView = getActivity().findViewById(R.id.webView);
                if ("cn.mimetia.echart.action.UPDATE_PERIOD_SUCCESS".equals(action)) {
                    //定时更新数据成功时
                    boolean reloadPage= intent.getBooleanExtra("reloadPage",false);

                    String indexUrlPrefix="file://"+new File(getWorkspaceService().getFilesDir(),"html/index.html").getAbsolutePath();
                    getMsgHandler().send("准备刷新页面");

                    //重新加载页面的间隔,单位毫秒
                    int reloadPageTime = getSystemConfHandler().getInt("reloadPageTime",300)*60*1000;
                    String lastPeriodCode = (String) getVariableService().getAttr("web_last_period_code");
                    Long lastUpdateTime = (Long) getVariableService().getAttr("web_last_update_time");
                    String url = webView.getUrl();
                    // Calls the page's refreshData only when all of these hold: no forced reload,
                    // the current URL is the local index page, the variable service holds both a
                    // period code and an update time, that update is within the last 60,000 ms,
                    // and the last full reload is within the interval. Example with the default
                    // interval: an update 30 s ago and a reload 2 h ago give refreshData, while an
                    // update 90 s ago forces a reload.
                    if (!reloadPage
                            && (url != null && !url.isEmpty() )
                            && (url.startsWith(indexUrlPrefix))

                        &&(lastPeriodCode!=null && lastUpdateTime!=null)
                        &&(lastUpdateTime+60000 >=System.currentTimeMillis())//1分钟内更新过数据
                        &&(System.currentTimeMillis()-lastReloadPageTime<=reloadPageTime)//距上次重新加载页面未超过间隔
                    ) {

                        //本地页面
                        getMsgHandler().send("刷新数据");
                        webView.loadUrl("javascript:refreshData()");
                    }else {

                        //重新加载网页
                        String reloadUrl = indexUrlPrefix+ "?_t="+System.currentTimeMillis();;
                        getMsgHandler().send("重新加载网页:"+reloadUrl);
                        webView.loadUrl(reloadUrl);//如果没刷新页面,或者不是本地页面时,执行重新加载页面

                        lastReloadPageTime=System.currentTimeMillis();//刷新了页面
                    }

                }else{
                    //其他错误时
                    String errorMsg = "Action:"+action+",错误";

                    String html = "<HTML><BODY>" + errorMsg + "</BODY></HTML>";
                    webView.loadData(html, "text/html", "UTF-8");
                }
            } catch (Exception e) {
                // Any failure, such as a null activity or view lookup, is sent as a SEND_MSG event
                // instead of escaping onReceive.
                String errorMsg = "加载网页出错,原因:"+e.getLocalizedMessage()+",类型:"+e.getClass();
                //显示提输信息
                getEventManager().fireEvent("SEND_MSG", errorMsg);
            }

        }
    }

    /**
     * 网络及状态变化监听
     */
    private class MyConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Reads the current network state and fires STATE_CHANGE with a StateChangeVo
                // built from it.
                NetworkStateVo networkStateVo = AppUtils.getNetworkState(context);
                final StateChangeVo vo = new StateChangeVo(1,networkStateVo);
                //触发状态变化事件
                getEventManager().fireEvent("STATE_CHANGE",vo);

            }else if(ARD_ACTION_STATE_CHANGE.equals(action)){
                //通知前台状态变化
                final StateChangeVo vo = (StateChangeVo)intent.getSerializableExtra("value");
                // A missing "value" extra is ignored. Otherwise the object is serialized with Gson
                // and embedded as a JavaScript literal. post runs the call on the web view's
                // thread, and the window.onEchartStateChange check lets pages without that
                // function skip it.
                if(vo!=null){
                    String json = new Gson().toJson(vo);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String js = "if(window.onEchartStateChange){onEchartStateChange("+json+");}";
                            webView.execute(js);
                        }
                    });
                }
            }
        }
    }
}
