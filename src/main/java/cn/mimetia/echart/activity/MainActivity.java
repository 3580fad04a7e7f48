/*
 * Hosts the whole app UI: a single activity that stacks fragments for a main page, media, a full
 * web page and freely placed web views, and owns screen rotation, location, key and gesture
 * handling. On a fresh start onCreate fills the shared bean factory via initBeans, registers this
 * activity in it, and then lets every ActivityInitAware bean attach to it. Most lazily resolved
 * services come from BeanFactoryUtils and are cached in fields. Any work that touches views is
 * posted to myHandler so it runs on the main thread, while network and configuration reloads run
 * on short-lived background threads. User choices such as rotation, orientation and chart id are
 * stored in SharedPreferences or in the user configuration handler.
 */
package cn.mimetia.echart.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.R;
import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.NativeApiAware;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.MainCoreService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.core.socket.HttpServer;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.enums.MediaState;
import cn.mimetia.echart.enums.TouchDirection;
import cn.mimetia.echart.ext.beans.ActivityInitAware;
import cn.mimetia.echart.ext.handler.DefaultLocalSysConfHandler;
import cn.mimetia.echart.fragment.AbsoluteLayoutFragment;
import cn.mimetia.echart.fragment.LotterySettingsFragment;
import cn.mimetia.echart.fragment.MainFragment;
import cn.mimetia.echart.fragment.MediaFragment;
import cn.mimetia.echart.fragment.PreloadFragment;
import cn.mimetia.echart.fragment.WebViewFragment;
import cn.mimetia.echart.handler.MainActivityBroadcastHandler;
import cn.mimetia.echart.handler.MenuSettingsHandler;
import cn.mimetia.echart.menu.MyMenu;
import cn.mimetia.echart.utils.HardwareUtils;
import cn.mimetia.echart.utils.JsonUtils;
import cn.mimetia.echart.utils.RandomUtils;
import cn.mimetia.echart.utils.WebViewUtils;
import cn.mimetia.echart.view.LoginFormView;
import cn.mimetia.echart.view.MyWebView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;
import org.xwalk.core.XWalkUtils;

/**
 * Also acts as its own location listener, as a bean-aware object that receives its dependencies
 * from the factory, and as the listener for XWalk runtime initialisation and background update
 * events.
 */
public class MainActivity extends Activity implements LocationListener,AfterLoadBeanAware,XWalkInitializer.XWalkInitListener,XWalkUpdater.XWalkBackgroundUpdateListener {

    private static final Logger logger = LoggerFactory.getLogger(MainActivity.class);

    /**
     * Rotation codes that rotateScreenRight and rotateScreenLeft cycle through; setRotation turns
     * code 1 into 90 degrees, 2 into about 180 and 3 into 270. Because the values equal their
     * positions, the index of a stored code 0 to 3 is the code itself.
     */
    private static int[] SCREEN_ROTATION_ARRAY=new int[]{0,1,2,3};

    /**
     * The order in which setOrientationRight steps: portrait, landscape, reverse portrait, reverse
     * landscape, and then back to portrait.
     */
    private static int[] ORIENTATION_ARRAY=new int[]{
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

    };

    /**
     * Assigned only in initBeans, which runs only when onCreate gets no saved state. After a
     * recreation it stays null, so initFragment then passes null to fragments.
     */
    public BeanFactory beanFactory;


    /**
     * Static and written by the worker thread, so it stays null until that thread has run
     * Looper.prepare; a caller of getSyncHandler right after createMessageHandleThread can still
     * see null.
     */
    private static Handler syncHandler;

    /**
     * Starts a background thread with its own looper that backs {@link #getSyncHandler()}.
     */
    private void createMessageHandleThread() {
        // Looper.prepare has to run before the Handler is built, because the no-argument Handler
        // constructor binds to the current thread's looper. Looper.loop then blocks so the thread
        // keeps serving messages.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                syncHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                };
                Looper.loop();
            }
        }.start();
    }

    public static Handler getSyncHandler() {
        return syncHandler;
    }

    private MediaFragment mediaFragment;

    private LotterySettingsFragment lotterySettingsFragment;

    /**
     * Works as a gate that allows at most one media fragment: PLAY while one is attached, STOP
     * otherwise.
     */
    public MediaState mediaState = MediaState.STOP;

    private WebViewFragment webViewFragment;

    private AbsoluteLayoutFragment absoluteLayoutFragment;

    /**
     * Keys are the ids that addWebView returns. The map is read and written only inside runnables
     * posted to myHandler, so every access happens on the main thread.
     */
    private Map<String,MyWebView> webViewMap=new HashMap<>();



    public MediaFragment getMediaFragment() {
        return mediaFragment;
    }

    /**
     * Has an effect only in the STOP state. A second call while PLAY is ignored, and the fragment
     * passed in is then never attached or stored.
     */
    public void addMediaFragment(MediaFragment fragment) {
        synchronized (mediaState) {
            if (MediaState.STOP == mediaState) {
                getFragmentManager().beginTransaction().add(R.id.media_container, initFragment(fragment)).commit();
                mediaFragment = fragment;
                mediaState = MediaState.PLAY;
            }
        }
    }

    /**
     * Safe to call when nothing is playing, since it does nothing in STOP. It always ends in STOP,
     * even when no fragment reference was held.
     */
    public void removeMediaFragment() {
        synchronized (mediaState) {
            if (MediaState.STOP != mediaState) {
                if (mediaFragment != null) {
                    getFragmentManager().beginTransaction().remove(mediaFragment).commit();
                    mediaFragment = null;
                }
                mediaState = MediaState.STOP;
            }
        }
    }

    private NativeApiAware nativeApi;

    /**
     * Looked up by the bean name "nativeApi" on first use and cached. Every web view that
     * addWebView creates gets this same object through WebViewUtils.init.
     */
    public NativeApiAware getNativeApiAware() {
        if (nativeApi == null) {
            nativeApi = BeanFactoryUtils.getBeanFactory().getBean("nativeApi", NativeApiAware.class);
        }
        return nativeApi;
    }

    /**
     * Returns the new id at once, while the view itself is created later on the main thread. A
     * removeWebView for that id posted afterwards still runs after the creation, because both go
     * through the same handler queue in order. The shared AbsoluteLayoutFragment is created on
     * first use and is rotated to match the stored rotation.
     */
    public String addWebView(final String url, final int x, final int y, final int width, final int height,final float rotation,final String script) {
        final String id= RandomUtils.randomUUID();
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                if(absoluteLayoutFragment==null) {
                    absoluteLayoutFragment = new AbsoluteLayoutFragment();
                    initFragment(absoluteLayoutFragment);
                    View container=findViewById(R.id.media_container);
                    initContainerForRotation(container);
                    getFragmentManager().beginTransaction().add(R.id.media_container, absoluteLayoutFragment).commit();
                    // Forces the add transaction to run now, so that getRootView below has a view
                    // to add to within this same runnable.
                    getFragmentManager().executePendingTransactions();
                }
                MyWebView webView = new MyWebView(MainActivity.this);
                webView.setPageFinishedScript(script);
                WebViewUtils.init(webView,getNativeApiAware());
                webViewMap.put(id,webView);
                // AbsoluteLayout takes width and height first and then the x and y offsets. For
                // example, (300, 200, 10, 20) places a 300 by 200 box at 10,20.
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
                absoluteLayoutFragment.getRootView().addView(webView, lp);
                webView.setRotation(rotation);
                webView.loadUrl(url);
            }
        });
        return id;
    }

    /**
     * Unknown ids remove nothing. Once the map is empty, the layout fragment is removed and
     * cleared, so the next addWebView builds a fresh one.
     */
    public void removeWebView(final String id){
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                if(absoluteLayoutFragment==null){
                    return;
                }
                MyWebView webView= webViewMap.remove(id);
                if(webView!=null) {
                    // Child views are detached and the view is taken out of the layout before
                    // destroy is called on it.
                    webView.removeAllViews();
                    absoluteLayoutFragment.getRootView().removeView(webView);
                    webView.destroy();
                }
                if(webViewMap.isEmpty()){
                    getFragmentManager().beginTransaction().remove(absoluteLayoutFragment).commit();
                    absoluteLayoutFragment=null;
                }

            }
        });
    }

    /**
     * Only the first call uses the transparent flag, when the fragment is created. While a page
     * fragment exists, later calls only load the new url, and the flag is ignored.
     */
    public void showWebPage(final String url, final boolean transparent) {
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                if (webViewFragment == null) {
                    webViewFragment = new WebViewFragment();
                    initFragment(webViewFragment);
                    webViewFragment.setUrl(url);
                    webViewFragment.setTransparent(transparent);
                    View container=findViewById(R.id.media_container);
                    initContainerForRotation(container);
                    getFragmentManager().beginTransaction().add(R.id.media_container, webViewFragment).commit();
                } else {
                    webViewFragment.loadUrl(url);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike showWebPage. The field is read into a local first, so
     * the remove below still targets the right fragment after the field has been cleared. Errors
     * from destroying the web view are swallowed so that removal still happens.
     */
    public void removeWebPage() {
        WebViewFragment fragment = webViewFragment;
        if (fragment == null) {
            return;
        }
        try{
            MyWebView webView=fragment.getWebView();
            if(webView!=null){
                webView.destroy();
            }
        }catch (Exception e){
        }
        webViewFragment = null;
        getFragmentManager().beginTransaction().remove(fragment).commit();

    }

    private MainFragment mainFragment;

    /**
     * Created lazily. isManFramentActive treats a null field here as "main fragment not active".
     */
    public MainFragment getMainFragment() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        return mainFragment;
    }


    private MyMenu myMenu;

    public MyMenu getMyMenu() {
        if (myMenu == null) {
            myMenu = new MyMenu(this);
        }
        return myMenu;
    }

    private MenuSettingsHandler settingsHandler;

    public MenuSettingsHandler getSettingsHandler() {
        if (settingsHandler == null) {
            settingsHandler = new MenuSettingsHandler(this, getMyHandler());
        }
        return settingsHandler;
    }

    /**
     * Calls initApp on the shared instance each time, so every lookup goes through an instance
     * that has been handed the application.
     */
    private DefaultLocalSysConfHandler getLocalSysConfHandler(){
        MyApplication application=(MyApplication)getApplication();
        DefaultLocalSysConfHandler localSysConfHandler=DefaultLocalSysConfHandler.getInstance();
        localSysConfHandler.initApp(application);
        return localSysConfHandler;
    }

    /**
     * Only the value "xwalk" makes initXwalk start the XWalk runtime. A missing key gives
     * "default".
     */
    private String getWebViewType(){
        DefaultLocalSysConfHandler localSysConfHandler= getLocalSysConfHandler();
        return localSysConfHandler.getString("WEB_VIEW_TYPE","default");
    }

    public void showLoginForm() {
        LoginFormView loginFormView = new LoginFormView(this);

        TextView tv = (TextView) loginFormView.findViewById(R.id.textView_loginForm_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The created dialog is handed back to the form through setDialog before it is shown.
        final Dialog dialog = builder.setIcon(R.drawable.pcai_logo).setTitle("\u7528\u6237\u767b\u5f55").setView(loginFormView).create();

        loginFormView.setDialog(dialog);

        dialog.show();
    }

    /**
     * A null title is replaced with the same default text that the one-argument asynShowAlertMsg
     * passes. This method builds a dialog directly, so it must run on the main thread, which is
     * why the asyn variants post it.
     */
    private void showAlertMsg(String alertMsg, String title) {
        title = title == null ? "\u6e29\u99a8\u63d0\u793a" : title;
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(alertMsg).create().show();
    }

    /**
     * Posts to myHandler so background threads can show an alert on the main thread.
     */
    private void asynShowAlertMsg(final String alertMsg, final String title) {
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                showAlertMsg(alertMsg, title);
            }
        });
    }

    public void asynShowAlertMsg(final String alertMsg) {
        asynShowAlertMsg(alertMsg, "\u6e29\u99a8\u63d0\u793a");
    }


    private VariableService variableService;

    /**
     * Same lazy pattern as the other service getters: looked up by bean name on first use, then
     * cached in the field.
     */
    public VariableService getVariableService() {
        if (variableService == null) {
            variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        }
        return variableService;
    }

    public LotterySettingsFragment getLotterySettingsFragment() {
        if (lotterySettingsFragment == null) {
            lotterySettingsFragment = new LotterySettingsFragment();
        }
        return lotterySettingsFragment;
    }

    private UserConfHandler userConfHandler;

    public UserConfHandler getUserConfHandler() {
        if (userConfHandler == null) {
            userConfHandler = BeanFactoryUtils.getBeanFactory().getBean("userConfHandler", UserConfHandler.class);
        }
        return userConfHandler;
    }

    private SystemConfHandler systemConfHandler;

    public SystemConfHandler getSystemConfHandler() {
        if (systemConfHandler == null) {
            systemConfHandler = BeanFactoryUtils.getBeanFactory().getBean("systemConfHandler", SystemConfHandler.class);
        }
        return systemConfHandler;
    }

    private MainHandler mainHandler;

    public MainHandler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler", MainHandler.class);
        }
        return mainHandler;
    }

    /**
     * myHandler is created when the activity object is constructed, which happens on the main
     * thread, so runnables posted here run on the UI thread.
     */
    public Handler getMyHandler() {
        return myHandler;
    }


    /**
     * The "userConf" preferences hold the keys "orientation" and "rotation", which are read and
     * written by the rotation and orientation methods below.
     */
    private SharedPreferences getUserConfSharedPreferences() {
        return getSharedPreferences("userConf", Context.MODE_PRIVATE);
    }

    private MainCoreService mainCoreService;

    public MainCoreService getMainCoreService() {
        if (mainCoreService == null) {
            mainCoreService = BeanFactoryUtils.getBeanFactory().getBean("mainCoreService", MainCoreService.class);
        }
        return mainCoreService;
    }


    /**
     * The order matters: the saved orientation is applied before setContentView, and the bean
     * setup, location request, preload fragment and broadcast receiver happen only on a fresh
     * start, not when the activity is recreated from saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setWebContentsDebuggingEnabled exists only from API 19 on, and here it is turned on only
        // when the system configuration flag "debug" is true.
        if (Build.VERSION.SDK_INT >= 19) {
            if (getSystemConfHandler().getBoolean("debug", false)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initXwalk();
        createMessageHandleThread();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // -1 means nothing has been saved yet. The stored value is applied with save set to false
        // because it is already in preferences.
        int ori=getUserConfSharedPreferences().getInt("orientation",-1);
        if(ori!=-1){
            setReqOrie(ori,false);
        }
        setContentView(R.layout.activity_main);
        // On recreation this whole block is skipped, so broadcastHandler stays null; onDestroy
        // wraps unregisterReceiver in a try for that reason.
        if (savedInstanceState == null) {
            SharedPreferences sharedPreferences=getSharedPreferences("localSysConf", Context.MODE_PRIVATE);
            // A launch counter: for example, a stored 4 is logged as 4 and written back as 5.
            long startQty=sharedPreferences.getLong("startQty",0L);
            sharedPreferences.edit().putLong("startQty",startQty+1).commit();
            System.out.println("\u542f\u52a8\u6b21\u6570\uff1a"+startQty);

            Log.d("app","\u542f\u52a81\uff1a\uff1a"+(System.currentTimeMillis()-((MyApplication)getApplication()).startTime));
            initBeans();
            Log.d("app","\u542f\u52a82\uff1a\uff1a"+(System.currentTimeMillis()-((MyApplication)getApplication()).startTime));
            // A location failure is logged and does not stop the rest of the startup.
            try{
                startRequestLocation();
            }catch (Exception e){
                if (logger.isInfoEnabled()) {
                    logger.info("\u542f\u52a8\u4f4d\u7f6e\u5b9a\u4f4d\u5931\u8d25", e);
                }
            }
            Log.d("app","\u542f\u52a83\uff1a\uff1a"+(System.currentTimeMillis()-((MyApplication)getApplication()).startTime));
            PreloadFragment preloadFragment=new PreloadFragment();
            getFragmentManager().beginTransaction().add(R.id.container, initFragment(preloadFragment)).commit();
            Log.d("app","\u542f\u52a84\uff1a\uff1a"+(System.currentTimeMillis()-((MyApplication)getApplication()).startTime));

            broadcastHandler = new MainActivityBroadcastHandler(this);
            broadcastHandler.registerReceiver();
        }

    }

    /**
     * Passes the activity's bean factory to fragments that accept it, and returns the same
     * fragment so the call can sit inside add(). Fragments built before initBeans has run receive
     * null.
     */
    public Fragment initFragment(Fragment fragment) {
        if (fragment instanceof AfterLoadBeanAware) {
            ((AfterLoadBeanAware) fragment).afterLoadBean(beanFactory);
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initXwalk runs on every resume, so in xwalk mode initAsync is called again each time the
        // activity comes back to the foreground.
        initXwalk();
    }

    /**
     * The initializer is created once and kept. Its non-null state is all that isXWalkInited
     * checks.
     */
    public void initXwalk(){
        String webViewType=getWebViewType();
        if("xwalk".equals(webViewType)){
            if(xwalkInitializer==null){
                xwalkInitializer=new XWalkInitializer(this, this);// Reqiured for XWalkView
            }
            xwalkInitializer.initAsync();// Reqiured for XWalkView, asynchronously init
        }
    }

    private void stopMyService() {
        getMainCoreService().stopService();
    }

    /**
     * Picks the best enabled provider for a coarse, low-power fix. It stores the last known
     * coordinates right away, then asks for updates every 300000 ms (five minutes) or every 50
     * metres, which arrive in onLocationChanged.
     */
    private void startRequestLocation() {
        LocationManager locMgr = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        if (locMgr == null) {
            return;
        }
        Log.d("Location", "locationManager is exist");

        // coarse, low-power provider without altitude, bearing, cost or speed
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setSpeedRequired(false);
        String currentProvider = locMgr.getBestProvider(criteria, true);

        Log.d("Location", "currentProvider: " + currentProvider);

        // A null or empty provider means no provider matched, so no updates are registered and
        // onDestroy's removeUpdates then has nothing to remove.
        if (currentProvider == null) {
            return;
        } else if (currentProvider.isEmpty()) {
            return;
        }
        Location currentLocation = locMgr.getLastKnownLocation(currentProvider);
        if (currentLocation != null) {
            Log.d("Location", "loc_lat\uff1a" + currentLocation.getLatitude() + ",loc_lng:" + currentLocation.getLongitude());
            // Coordinates are stored as strings built by concatenating a double, for example
            // "31.23".
            getUserConfHandler().putString("loc_lat", "" + currentLocation.getLatitude());
            getUserConfHandler().putString("loc_lng", "" + currentLocation.getLongitude());
        } else {
            Log.d("Location", "currentLocation is null ");
        }
        locMgr.requestLocationUpdates(currentProvider, 300000, 50, this);
    }

    /**
     * The activity is registered under "ardActivity" before any ActivityInitAware bean is called,
     * so those beans can already find it in the factory. afterLoadBean fills this activity's own
     * service fields first.
     */
    private void initBeans() {
        beanFactory = BeanFactoryUtils.getBeanFactory();
        beanFactory.setBean("ardActivity",this);
        this.afterLoadBean(beanFactory);

        for(ActivityInitAware activityInitAware:beanFactory.getBeans(ActivityInitAware.class)){
            activityInitAware.initActivity(this);
        }

    }

    /**
     * The counterpart of initBeans, called from onDestroy. Unlike initBeans it reads the factory
     * through BeanFactoryUtils instead of the field, so it works even after a recreation that left
     * beanFactory null.
     */
    private void destroyBeans(){
        for(ActivityInitAware activityInitAware:BeanFactoryUtils.getBeanFactory().getBeans(ActivityInitAware.class)){
            activityInitAware.destroyActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startLocation();
    }

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
        // The keep-screen-on flag added in onCreate is cleared when the activity stops.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each cleanup step has its own try block, so a failure in one does not skip the others.
     * destroyBeans runs last and is not guarded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            broadcastHandler.unregisterReceiver();
        } catch (Exception e) {
        }
        try {
            stopMyService();
        } catch (Exception e) {
        }
        try {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        } catch (Exception e) {
        }
        destroyBeans();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Returning false suppresses the system options menu; the custom MyMenu is shown in its place.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (!getMyMenu().isShowing()) {
            getMyMenu().show();
        }
        return false;
    }

    /**
     * Every handled item returns true; unknown ids fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                getSettingsHandler().doHandle();
                return true;
            case R.id.action_exit:
                exitApp();
                return true;
            case R.id.action_reset_to_default:
                resetToDefault();
                return true;
            case R.id.action_help:
                doHelp();
                return true;
            case R.id.action_rotate_right:
                rotateScreenRight();
                return true;
            case R.id.action_orientation_right:
                setOrientationRight();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A single dismiss button cancels the dialog; nothing else happens.
     */
    public void doHelp() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.pcai_logo)
                .setTitle("\u793a\u4f8b\u5e94\u7528")
                .setMessage("\u4e1a\u52a1QQ\uff1a1234567")
                .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Opens the embedded HttpServer's root page in the web page fragment. httpServer is set only
     * by afterLoadBean, so this needs the beans to be loaded.
     */
    public void showLocalManager() {
        showWebPage("http://localhost:" + httpServer.getPort() + "/", false);
    }

    public void showManagerUrl() {
        String[] ips = HardwareUtils.getAllIp();
        StringBuilder sb = new StringBuilder();
        Integer port = httpServer.getPort();
        for (String ip : ips) {
            sb.append("http://").append(ip).append(":").append(port).append("\r\n");
        }
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.pcai_logo)
                .setTitle("\u672c\u5730\u7ba1\u7406\u5730\u5740")
                .setMessage(sb.toString())
                .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * A linear search that returns the first matching position, or -1 when the value is absent.
     */
    private  int indexOf(int[] intArray,int value){
        for(int i=0;i<intArray.length;i++){
            if(intArray[i]==value){
                return i;
            }
        }
        return -1;
    }

    /**
     * A stored value outside 0 to 3 gives -1, which the rotate methods then treat as a position
     * just before the start.
     */
    private int getScreenRotationIndex(){
        int s=getScreenRotation();
        return indexOf(SCREEN_ROTATION_ARRAY,s);

    }

    private int getScreenRotation() {
        SharedPreferences preferences = getUserConfSharedPreferences();
        return preferences.getInt("rotation", 0);
    }

    /**
     * Example: stored 3 gives index 3, plus one is 4, which wraps to 0, so rotateScreen(0). An
     * unknown stored value gives -1 plus one, which is 0.
     */
    public void rotateScreenRight(){
        int index=getScreenRotationIndex();
        index+=1;
        if(index>=SCREEN_ROTATION_ARRAY.length){
            index=0;
        }
        rotateScreen(SCREEN_ROTATION_ARRAY[index]);

    }

    /**
     * With no stored value this starts from portrait. Example: landscape is index 1, so the next
     * step is reverse portrait; an unrecognised stored value gives -1 plus one and lands on
     * portrait.
     */
    public void setOrientationRight(){
        SharedPreferences preferences = getUserConfSharedPreferences();
        int o=preferences.getInt("orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int index=indexOf(ORIENTATION_ARRAY,o);
        index+=1;
        if(index>=ORIENTATION_ARRAY.length){
            index=0;
        }
        setReqOrie(ORIENTATION_ARRAY[index],true);
    }

    /**
     * Example: stored 0 gives -1, which wraps to the last code, 3. An unknown stored value gives
     * -2, which also wraps to 3.
     */
    public void rotateScreenLeft(){
        int index=getScreenRotationIndex();
        index-=1;
        if(index<0){
            index=SCREEN_ROTATION_ARRAY.length-1;
        }
        rotateScreen(SCREEN_ROTATION_ARRAY[index]);
    }

    /**
     * Any value outside the four known orientations falls back to portrait, and it is that
     * fallback, not the input, that gets saved when save is true.
     */
    private void setReqOrie(int ori,boolean save){
        System.out.println("\u65cb\u8f6c\u5c4f\u5e55\uff1a"+ori);
        switch(ori){
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                ori=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        if(save) {
            getUserConfSharedPreferences().edit().putInt("orientation", ori).commit();
        }
    }

    /**
     * The display size, measured on the first call and reused for the rest of the activity's life.
     */
    private Point _point;

    private Point getPoint(){
        if(_point==null){
            _point=new Point();
            getWindowManager().getDefaultDisplay().getSize(_point);
        }
        return _point;
    }

    /**
     * Rotates the main container view instead of the activity. For 90 and 270 degrees, width and
     * height are swapped and offsets are applied to recentre the box: on a 1920 by 1080 display
     * the box is 1080 wide and 1920 tall, and the margin is (1920-1080)/2 = 420, so left 420 and
     * top -420 put its centre at 960,540, the screen centre. The value is then saved and a
     * ROTATION_CHANGED broadcast is sent.
     */
    public void setRotation(int rotation) {
        Point point=getPoint();
        View container=findViewById(R.id.container);
        switch (rotation) {
            case 3:
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(point.y, point.x);
                int margin=(point.x-point.y)/2;
                lp1.setMargins(margin,0-margin, 0, 0);
                container.setRotation(270);
                container.setLayoutParams(lp1);
                break;
            case 2:
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(point.x, point.y);
                container.setRotation(180.1f);
                container.setLayoutParams(lp2);
                break;
            case 1:
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(point.y, point.x);
                int margin3=(point.x-point.y)/2;
                lp3.setMargins(margin3,0-margin3, 0, 0);
                container.setRotation(90);
                container.setLayoutParams(lp3);
                break;
            case 0:
                FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(point.x, point.y);
                lp0.setMargins(0, 0, 0, 0);
                container.setRotation(0);
                container.setLayoutParams(lp0);
                break;

        }
        // Saved and broadcast even when the value matched no case and the layout was left
        // unchanged.
        getUserConfSharedPreferences().edit().putInt("rotation",rotation).commit();
        Intent intent=new Intent();
        intent.setAction("cn.mimetia.echart.action.ROTATION_CHANGED");
        sendBroadcast(intent);
    }

    /**
     * Applies the same geometry as setRotation, but it reads the stored rotation and neither saves
     * nor broadcasts. It is used on media_container before web fragments are added, so overlays
     * turn the same way as the main content.
     */
    private void initContainerForRotation(View container) {
        SharedPreferences preferences = getUserConfSharedPreferences();
        int rotation=preferences.getInt("rotation",0);
        Point point=getPoint();
        switch (rotation) {
            case 3:
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(point.y, point.x);
                int margin=(point.x-point.y)/2;
                lp1.setMargins(margin,0-margin, 0, 0);
                container.setRotation(270);
                container.setLayoutParams(lp1);
                break;
            case 2:
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(point.x, point.y);
                container.setRotation(180.1f);
                container.setLayoutParams(lp2);
                break;
            case 1:
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(point.y, point.x);
                int margin3=(point.x-point.y)/2;
                lp3.setMargins(margin3,0-margin3, 0, 0);
                container.setRotation(90);
                container.setLayoutParams(lp3);
                break;
            case 0:
                FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(point.x, point.y);
                lp0.setMargins(0, 0, 0, 0);
                container.setRotation(0);
                container.setLayoutParams(lp0);
                break;

        }
    }

    /**
     * Unlike setRotation, this leaves the views alone: it saves the code and asks the loaded page
     * to rotate itself through a JavaScript function. If there is no view with id webView, the
     * code is saved and nothing else happens.
     */
    private void rotateScreen(int rotation) {
        getUserConfSharedPreferences().edit().putInt("rotation",rotation).commit();
        MyWebView myWebView = (MyWebView)findViewById(R.id.webView);
        if (myWebView == null) {
            return;
        }

        // the page itself performs the rotation
        String fscript = "javascript:unrotateScreen()";

        // 1 maps to right, 2 to reverse and 3 to left; 0 or any other value keeps the unrotate
        // call.
        switch (rotation) {
            case 1:
                fscript = "javascript:rotateScreenRight()";
                break;
            case 2:
                fscript = "javascript:rotateScreenReverse()";
                break;
            case 3:
                fscript = "javascript:rotateScreenLeft()";
                break;
        }
        final String script=fscript;
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                // The view is looked up again inside the posted runnable, at the moment it runs.
                MyWebView webView = (MyWebView) findViewById(R.id.webView);
                webView.loadUrl(script);
            }
        });

    }


    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location", "onLocationChanged");
        Log.d("Location", "onLocationChanged Latitude" + location.getLatitude());
        Log.d("Location", "onLocationChanged location" + location.getLongitude());

        double loc_lat = location.getLatitude();
        double loc_lng = location.getLongitude();
        // Stored under the same keys and in the same string form as the last known fix in
        // startRequestLocation, so readers see one format.
        getUserConfHandler().putString("loc_lat", "" + loc_lat);
        getUserConfHandler().putString("loc_lng", "" + loc_lng);
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Location", "onStatusChanged");

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Location", "onProviderEnabled");

    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Location", "onProviderDisabled");

    }


    /**
     * State for dispatchKeyEvent: the time of the previous key-up and how many key-ups in a row
     * came less than 400 ms apart.
     */
    private long lastKeyupTime=0;
    private int keyupQty=0;


    /**
     * While a web page fragment is open, Back walks its history and closes it at the first page.
     * Otherwise a confirmation dialog asks whether to exit; its negative button only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        if(webViewFragment != null) {
            if(!webViewFragment.canGoBack()) {
                removeWebPage();
            }else{
                webViewFragment.getWebView().goBack();
            }
            return;
        }

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog
                .setTitle("\u786e\u8ba4\u9000\u51fa\u5417\uff1f")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                exitApp();
                            }
                        })
                .setNegativeButton("\u8fd4\u56de",

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {

                            }
                        }).show();
    }

    /**
     * Swipes act only while the main fragment is shown alone. BOTTOM has no case, so it does
     * nothing.
     */
    private void doTouch(TouchDirection touchDirection){
        if (!isManFramentActive()) {
            return;
        }
        switch (touchDirection){
            case TOP:
                if (!getMyMenu().isShowing()) {
                    getMyMenu().show();
                }
                break;
            case LEFT:
                toLastChart();

                break;
            case RIGHT:
                toNextChart();
                break;
        }
    }

    private android.view.GestureDetector gestureDetector;

    /**
     * Compares the total movement between the down event and the last move event. A move within 10
     * pixels on the winning axis is ignored, and a tie goes to the vertical branch. Example: dx
     * 120, dy -30 gives RIGHT and so the next chart. A positive y, which is a drag downward in
     * screen coordinates, reports TOP and shows the menu.
     */
    private android.view.GestureDetector.OnGestureListener onGestureListener = new android.view.GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // the larger of the two distances decides the direction
            if (Math.abs(x) > Math.abs(y)) {
                if (x > 10) {
                    doTouch(TouchDirection.RIGHT);
                } else if (x < -10) {
                    doTouch(TouchDirection.LEFT);
                }
            } else {
                if (y > 10) {
                    doTouch(TouchDirection.TOP);
                } else if (y < -10) {
                    doTouch(TouchDirection.BOTTOM);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent evt) {
            if (!getMyMenu().isShowing()) {
                getMyMenu().show();
            }
            return true;
        }

    };



    /**
     * The detector is created on first touch. Any exception from gesture handling is printed, and
     * the event is still reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (gestureDetector == null) {
                gestureDetector = new android.view.GestureDetector(this, onGestureListener);
            }
            return gestureDetector.onTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Works only on key-up and always passes the event on to super. A burst of quick presses, a
     * press held over 4000 ms, or more than 4 repeats opens a menu: the options menu for MENU,
     * MyMenu for other keys, while the four arrow keys are left out.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_UP){
            int keyCode = event.getKeyCode();
            if ((KeyEvent.KEYCODE_MENU == keyCode)) {
                if (!getMyMenu().isShowing()) {
                    getMyMenu().show();
                }
            }
            if((KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)){
                isManFramentActive();
            }
            if((KeyEvent.KEYCODE_DPAD_LEFT == keyCode)) {
                isManFramentActive();
            }
            // count key-ups that follow each other within 400 ms
            long now=System.currentTimeMillis();
            // Example: six key-ups 200 ms apart count 1, 2, 3, 4, 5, 6, and the sixth passes the
            // limit of 5 below. A gap of 400 ms or more starts the count again at 1.
            if(now-lastKeyupTime<400){
                keyupQty+=1;
            }else{
                keyupQty=1;
            }
            lastKeyupTime=now;
            int repeat=event.getRepeatCount();
            // Time between the key going down and this key-up, used to detect a long press.
            long du=event.getEventTime()-event.getDownTime();

            // long press, held repeat or rapid presses
            if((du>4000||repeat>4)||keyupQty>5) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        openOptionsMenu();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (!getMyMenu().isShowing()) {
                            getMyMenu().show();
                        }
                        break;
                    default:
                        if (!getMyMenu().isShowing()) {
                            getMyMenu().show();
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }


    private WorkspaceService workspaceService;

    private EventManager eventManager;

    /**
     * Fills the service fields that showManagerUrl, resetToDefault, fetchLotChartList and
     * setNewChartId depend on. Services are looked up by type, except the event manager, which is
     * looked up by name.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        httpClient = beanFactory.getBean(EchartHttpClient.class);
        httpServer = beanFactory.getBean(HttpServer.class);
        cmdExecuterAdapter = beanFactory.getBean(CmdExecuterAdapter.class);
        workspaceService = beanFactory.getBean(WorkspaceService.class);
        eventManager=beanFactory.getBean("eventManager",EventManager.class);
    }


    /**
     * True once an initializer object exists, whether or not its asynchronous initialisation has
     * finished or succeeded.
     */
    public boolean isXWalkInited(){
        return xwalkInitializer!=null;
    }

    public boolean isTbsInited(){
        return ((MyApplication)getApplication()).isTbsInited();
    }

    public void initTbs(){
        ((MyApplication)getApplication()).initTbs();
    }

    @Override
    public void onXWalkInitStarted() {
        Toast.makeText(this,"\u5185\u68382\u6b63\u5728\u521d\u59cb\u5316",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onXWalkInitCancelled() {
        Toast.makeText(this,"\u5185\u68382\u521d\u59cb\u5316\u5df2\u53d6\u6d88",Toast.LENGTH_LONG).show();
    }

    private String xwalkVersionName="23.53.589.4";
    private XWalkInitializer xwalkInitializer;
    private XWalkUpdater xwalkUpdater;

    /**
     * If the runtime ABI cannot be read, WEB_VIEW_TYPE is switched back to "default", so later
     * initXwalk calls skip XWalk. Otherwise the update URL is fetched on a new thread, keeping the
     * network call off the main thread.
     */
    @Override
    public void onXWalkInitFailed() {
        Toast.makeText(this,"\u5185\u68382\u521d\u59cb\u5316\u5931\u8d25",Toast.LENGTH_LONG).show();
        final String abi;
        try{
             abi= XWalkUtils.getRuntimeAbi();
        }catch (Exception e){
            Toast.makeText(this,"\u4f60\u7684\u8bbe\u5907\u592a\u5f3a\u5927\u4e86\u3002\u4e0d\u652f\u6301\u6b64\u5185\u6838\u3002\u5df2\u81ea\u52a8\u5207\u6362\u5230\u9ed8\u8ba4\u5185\u6838",Toast.LENGTH_LONG).show();
            getLocalSysConfHandler().putString("WEB_VIEW_TYPE","default");
            return;
        }
        if (xwalkUpdater == null) {
            xwalkUpdater = new XWalkUpdater(this, this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                asynUpdateXwalk(abi);
            }
        }).start();

    }


    /**
     * The updater is driven on the UI thread. If starting the update throws, the same fallback to
     * the default web view type as in onXWalkInitFailed applies.
     */
    private void updateXWalkRuntime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    xwalkUpdater.updateXWalkRuntime();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "\u4f60\u7684\u8bbe\u5907\u592a\u5f3a\u5927\u4e86\u3002\u4e0d\u652f\u6301\u6b64\u5185\u6838\u3002\u5df2\u81ea\u52a8\u5207\u6362\u5230\u9ed8\u8ba4\u5185\u6838", Toast.LENGTH_LONG).show();
                    getLocalSysConfHandler().putString("WEB_VIEW_TYPE","default");
                }
            }
        });
    }

    private void asynUpdateXwalk(String abi){
        String url = null;
        try {
            String urlPath = getLocalSysConfHandler().getString("GET_XWALK_UPDATE_URL", "");
            if(StringUtils.isEmpty(urlPath)) {
                urlPath = "https://update.example/dyna/file/crosswalk/getXwalkUpdateUrl.json";
            }
            String separator=urlPath.indexOf("?")==-1?"?":"&";
            String query="versionName="+xwalkVersionName+"&arch="+abi;
            urlPath=urlPath+separator+query;
            HttpGet httpGet = new HttpGet(urlPath);
            String result = HttpClientUtils.toString(httpGet);
            Map map = JsonUtils.toMap(result);
            url = (String) map.get("url");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!StringUtils.isEmpty(url)) {
            xwalkUpdater.setXWalkApkUrl(url);
        }
        updateXWalkRuntime();
    }

    @Override
    public void onXWalkInitCompleted() {
        Toast.makeText(this,"\u5df2\u542f\u7528\u5185\u68382",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onXWalkUpdateStarted() {
        Toast.makeText(this,"\u5f00\u59cb\u66f4\u65b0\u5185\u68382",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onXWalkUpdateProgress(int percentage) {
        Log.d("app", "onXWalkUpdateProgress:" + percentage);
    }

    @Override
    public void onXWalkUpdateCancelled() {
        Toast.makeText(this,"\u53d6\u6d88\u66f4\u65b0\u5185\u68382",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onXWalkUpdateFailed() {
        Toast.makeText(this,"\u66f4\u65b0\u5185\u68382\u5931\u8d25",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onXWalkUpdateCompleted() {
        Toast.makeText(this,"\u5df2\u6210\u529f\u66f4\u65b0\u5185\u68382",Toast.LENGTH_LONG).show();
        // Runs initialisation again, so the freshly installed runtime is picked up.
        initXwalk();
    }


    /**
     * A cache of chart descriptions, valid only for the lottery id stored next to it; a change of
     * id discards it.
     */
    private List<Map> lotChartList;
    private String lotChartListLotteryId;

    /**
     * Blocks the calling thread until the list arrives, the worker thread ends, or 50000 ms pass,
     * checking every 100 ms. It returns null when server info is missing, the request fails or the
     * wait runs out; since the id is already recorded, a reply that lands after a timeout is
     * returned by the next call.
     */
    public List<Map> fetchLotChartList(){
        // With no lottery chosen, "ssq" is used as the id.
        final String lotteryId = getUserConfHandler().getString("lotteryId", "ssq");
        if (lotChartList == null || !lotteryId.equals(lotChartListLotteryId)) {
            lotChartList = null;
            lotChartListLotteryId = lotteryId;
            final ServerInfo serverInfo = (ServerInfo) getVariableService().getAttr("serverInfo");
            if (serverInfo == null) {
                return null;
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpGet httpGet = new HttpGet(serverInfo.getBaseUrl() + "/lotteryChart/findByLotIdAndOrienType.json?lotteryId=" + lotteryId);
                        try {
                            String result = HttpClientUtils.toString(httpClient.getClient(), httpGet);
                            Gson gson = new Gson();
                            Map map = gson.fromJson(result, Map.class);
                            // The list is read from the "data" field of the JSON reply. Each entry
                            // is a map, and switchChart uses its "uid", "code" and "name".
                            lotChartList = (List) map.get("data");
                        } catch (Exception e) {
                            // Failures are reported on the main thread through myHandler. The list
                            // stays null, so the polling loop ends when this thread exits.
                            getMyHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u56fe\u8868\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

                thread.start();

                // wait for the request while it runs, at most 50 seconds
                long begin = System.currentTimeMillis();
                while (lotChartList == null && thread.isAlive()) {
                    sleepQuietly(100);
                    long now = System.currentTimeMillis();
                    if (now - begin > 50000) {
                        break;
                    }
                }
            }
            if (lotChartList == null) {
                return null;
            }
        }
        return lotChartList;
    }

    /**
     * Any interruption is swallowed, so the caller's polling loop just goes on to its next check.
     */
    private void sleepQuietly(long timeout){
        try{
            Thread.sleep(timeout);
        }catch (Exception e){}
    }

    /**
     * Runs on its own thread in a fixed order: persist the id, reload configuration, update the
     * page, and only then fire LOTTERY_OR_CHART_CHANGED, so listeners run after the update in this
     * thread has returned.
     */
    private void setNewChartId(final String newChartId) {
        System.out.println("\u65b0\u56fe\u8868ID\uff1a" + newChartId);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getUserConfHandler().putString("chartId", newChartId);
                getMainHandler().loadConf();
                getMainHandler().updateHtml(true);
                eventManager.fireEvent("LOTTERY_OR_CHART_CHANGED",null);
            }
        });

        thread.start();
    }

    public void showMenu(){
        if (!getMyMenu().isShowing()) {
            getMyMenu().show();
        }
    }

    public void hideMenu(){
        if (getMyMenu().isShowing()) {
            getMyMenu().hide();
        }
    }

    public void toNextChart(){
        switchChart(1);
    }

    /**
     * Moves through the fetched chart list relative to the current chartId and wraps at both ends.
     * Example: with 5 charts and the current one at index 4, +1 gives 5 and wraps to the first; at
     * index 0, -1 gives -1 and wraps to the last. Overshooting by more than one also lands on the
     * first or last entry, not a modulo position.
     */
    public void switchChart(int changeQty) {
        // Toast.makeText is called directly, so this method must run on a thread with a looper,
        // such as the main thread that the gesture and menu callers use. It can block there for up
        // to 50 s inside fetchLotChartList.
        Toast.makeText(MainActivity.this, "\u6b63\u5728\u5207\u6362\u56fe\u8868\uff0c\u8bf7\u7a0d\u540e\u2026\u2026", Toast.LENGTH_LONG).show();
        List<Map> chartList = fetchLotChartList();
        if (chartList == null) {
            return;
        }
        String orgChartId = getUserConfHandler().getString("chartId", "");
        int idx = 0;
        Map chartMap = null;
        boolean found = false;
        for (Map map : chartList) {
            if (((String) map.get("uid")).equals(orgChartId)) {
                found = true;
                break;
            }
            idx++;
        }
        // wraps around at both ends of the list
        int newIdx = idx + changeQty;
        // When the current id is not in the list, nothing is selected and the method returns
        // without switching.
        if (found) {
            if (newIdx >= chartList.size()) {
                chartMap = chartList.get(0);
            } else if (newIdx < 0) {
                chartMap = chartList.get(chartList.size() - 1);
            } else {
                chartMap = chartList.get(newIdx);
            }
        }
        if (StringUtils.isEmpty(orgChartId)) {
            Toast.makeText(MainActivity.this, "\u4f60\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u5f69\u79cd\uff0c\u8bf7\u6253\u5f00\u83dc\u5355\u8fdb\u5165\u8bbe\u7f6e\uff0c\u9009\u62e9\u5f69\u79cd\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if (chartMap == null) {
            return;
        }
        final String newChartId = (String) chartMap.get("uid");
        // The new id is persisted and applied on a background thread, while the confirmation toast
        // is posted to the main thread.
        setNewChartId(newChartId);
        final Map fMap = chartMap;
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "\u56fe\u8868\u5df2\u5207\u6362\u5230:[" + fMap.get("code") + "]" + fMap.get("name"), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void toLastChart(){
        switchChart(-1);
    }

    /**
     * True only when the main fragment has been created and neither a media fragment nor a web
     * page fragment is present. Web views added with addWebView are not taken into account.
     */
    public boolean isManFramentActive() {
        if(mainFragment!=null && mediaFragment==null && webViewFragment==null){
            return true;
        }
        return false;
    }

    /**
     * Clears the user configuration, runs a command with code 14 through the command adapter, and
     * empties the "http" folder under the workspace files directory. An exception in any step
     * stops the remaining ones and shows its message in a toast.
     */
    public void resetToDefault(){
        try {
            getUserConfHandler().clear();
            cmdExecuterAdapter.execute(new Cmd(14, null));
            File localHttpFolder = new File(workspaceService.getFilesDir(), "http");
            if (localHttpFolder.exists()) {
                FileUtils.cleanDirectory(localHttpFolder);
            }
            Toast.makeText(this,"\u5df2\u6062\u590d\u6210\u9ed8\u8ba4\u8bbe\u7f6e\uff0c\u8bf7\u91cd\u542f\u8f6f\u4ef6\uff01",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "\u91cd\u7f6e\u5931\u8d25,\u539f\u56e0:" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads configuration and refreshes the period on a background thread, so the caller is not
     * blocked.
     */
    public void reloadConf(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getMainHandler().loadConf();
                getMainHandler().updatePeriod(true);
            }
        });

        thread.start();
    }

    /**
     * Optionally empties the cache directory first, then calls onStop and onDestroy directly so
     * location, receivers, service and beans are released, and finally ends the process with
     * System.exit(0).
     */
    public void exitApp() {
        if (getSystemConfHandler().getBoolean("isClearCacheOnExit", false)) {
            try {
                FileUtils.cleanDirectory(getCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onStop();
        onDestroy();
        System.exit(0);
    }

    /**
     * Schedules a relaunch of this activity with an RTC alarm 500 ms from now, then ends the
     * process. FLAG_CANCEL_CURRENT replaces any pending intent already registered under the same
     * fixed request code.
     */
    public void restartApp(){
        getMyHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context=getApplicationContext();
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // relaunch shortly after the process exits
                alarmManager.set(AlarmManager.RTC, 500l + System.currentTimeMillis(), pendingIntent);
                System.exit(0);
            }
        });
    }

    /**
     * Created during construction on the main thread, which makes it the main-thread handler used
     * by getMyHandler.
     */
    private Handler myHandler = new Handler();

    /**
     * This field and the service fields below, apart from broadcastHandler, are set by
     * afterLoadBean.
     */
    private EchartHttpClient httpClient;

    private HttpServer httpServer;

    /**
     * Set only on a fresh onCreate; it stays null when the activity is recreated from saved state.
     */
    private MainActivityBroadcastHandler broadcastHandler;

    private CmdExecuterAdapter cmdExecuterAdapter;

    private Toast toast;

    private void startLocation() {
    }

    private void stopLocation() {
    }

}
