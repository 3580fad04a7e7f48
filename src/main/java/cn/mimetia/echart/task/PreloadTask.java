/*
 * Drives the startup screen. A background thread starts the core preload, and the task waits first
 * for server information and then for preload success, each wait capped at 50 seconds. Progress
 * codes published along the way set both the status text and the progress bar value. The final
 * code goes to the TaskHandler: TEXT_FIND_SERVER_ERROR when no server info appears, otherwise
 * TEXT_SUCCESS. The outcome is also left in serverInfo, hasNewVersion and newVersionInfo for the
 * caller to read. Shared state passes through the VariableService attributes "serverInfo",
 * "versionInfo" and "hasNewVersion".
 */
package cn.mimetia.echart.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.SysMsgHandler;
import cn.mimetia.echart.core.model.po.VersionInfo;
import cn.mimetia.echart.core.service.MainCoreService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.utils.ThreadUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 预加载任务
 */
public class PreloadTask extends AsyncTask<Integer, Integer, Integer> {


    /**
     * Each code selects a status text in onProgressUpdate and is also used as the progress bar
     * value.
     */
    private final static int TEXT_START = 0;
    private final static int TEXT_FIND_SERVER_START = 1;
    private final static int TEXT_FIND_SERVER_ERROR_WAIT = 2;
    private final static int TEXT_FIND_SERVER_ERROR = 3;
    private final static int TEXT_CHECK_UPDATE = 4;
    private final static int TEXT_HAS_NEW_VERSION = 5;
    private final static int TEXT_CHECK_LOGIN = 6;
    private final static int TEXT_LOGIN_SUCCESS = 7;
    private final static int TEXT_LOGIN_ERROR = 8;
    private final static int TEXT_LOAD_CONF = 9;
    private final static int TEXT_UPDATE_PERIOD = 10;
    /**
     * Being 100, the success code also fills a bar whose maximum is 100.
     */
    private final static int TEXT_SUCCESS = 100;

    private TextView textView;
    private ProgressBar progressBar;
    private MainHandler mainHandler;


    private MyApplication app;
    private TaskHandler handler;
    private VariableService variableService;
    private ServerInfo serverInfo;
    /**
     * Set through setStop from outside; setting it to true ends either wait loop at its next
     * check.
     */
    private boolean stop = false;
    private boolean hasNewVersion = false;
    private VersionInfo currVersionInfo;
    private VersionInfo newVersionInfo;
    /**
     * Becomes true once the server search has run longer than 10 seconds, so the UI can show more
     * detail.
     */
    private boolean showDetailMsg = false;
    private SysMsgHandler sysMsgHandler;

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public PreloadTask(MyApplication app, TextView textView, ProgressBar progressBar, TaskHandler handler) {
        this.app = app;
        this.textView = textView;
        this.progressBar = progressBar;
        this.handler = handler;
    }

    public boolean isShowDetailMsg() {
        return showDetailMsg;
    }

    /**
     * The bean is looked up once and cached; the same applies to getSysMsgHandler.
     */
    public VariableService getVariableService() {
        if (variableService == null) {
            variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService", VariableService.class);
        }
        return variableService;
    }

    public SysMsgHandler getSysMsgHandler() {
        if(sysMsgHandler == null){
            sysMsgHandler = BeanFactoryUtils.getBeanFactory().getBean("sysMsgHandler", SysMsgHandler.class);
        }
        return sysMsgHandler;
    }

    public VersionInfo getNewVersionInfo() {
        return newVersionInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    /**
     * Built once from the app's native version name and code, then reused.
     */
    public VersionInfo getCurrVersionInfo() {
        if(currVersionInfo ==null){
            NativeDataHandler nativeDataHandler = BeanFactoryUtils.getBeanFactory().getBean("nativeDataHandler", NativeDataHandler.class);
            currVersionInfo = new VersionInfo();
            currVersionInfo.setVersion(nativeDataHandler.getVersionName());
            currVersionInfo.setVersionCode(nativeDataHandler.getVersionCode());
        }
        return currVersionInfo;
    }

    //后台运行
    @Override
    protected Integer doInBackground(Integer... params) {
        // Progress codes go out in a fixed order: TEXT_FIND_SERVER_START, then either
        // TEXT_FIND_SERVER_ERROR alone, or an optional TEXT_HAS_NEW_VERSION followed by
        // TEXT_SUCCESS.
        Log.d("Preload", "开始任务");
        //寻找服务器
        publishProgress(TEXT_FIND_SERVER_START);
        final MainCoreService mainCoreService = BeanFactoryUtils.getBeanFactory().getBean("mainCoreService", MainCoreService.class);
        // Reset here so that a value left from an earlier run does not skip the server wait.
        serverInfo = null;
        //执行启动检查初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                // preload runs on its own thread so this task can keep polling its results and
                // report progress meanwhile.
                mainCoreService.preload();
            }
        }).start();

        //等待服务器信息
        long start = System.currentTimeMillis();
        // Polls every 500 ms, about 100 times within 50 seconds, for the attribute that preload
        // stores.
        while (!stop && serverInfo == null && System.currentTimeMillis() - start < 50000) {
            serverInfo = (ServerInfo) getVariableService().getAttr("serverInfo");
            if(serverInfo!=null){
                break;//找到了
            }
            // After about 20 polls, that is 10 seconds, the detail flag is raised; it is never
            // cleared again.
            if(System.currentTimeMillis() - start > 10000){
                showDetailMsg = true;
            }
            ThreadUtils.sleepQuietly(500);
        }
        // This branch also runs when stop was set before any server info arrived.
        if (serverInfo == null) {//找不到服务器
            publishProgress(TEXT_FIND_SERVER_ERROR);
            return TEXT_FIND_SERVER_ERROR;
        } else {
            //等待核心初始化完成
            start = System.currentTimeMillis();
            int count = 0;
            // The second wait has its own 50-second window, started after the server was found.
            while (!stop && !mainCoreService.isPreloadSuccess() && System.currentTimeMillis() - start < 50000) {
                count++;
                // Sends the text followed by count%6+1 dots: count 1 gives two dots, count 5 gives
                // six, and count 6 goes back to one, so the message animates.
                getSysMsgHandler().sendMsg("等待初始化完成"+StringUtils.leftPad("",count%6+1,"."));
                ThreadUtils.sleepQuietly(500);
            }
            // Checked again after the loop, because the loop also ends on stop or on timeout.
            if (mainCoreService.isPreloadSuccess()) {
                //检查系统版本更新
                newVersionInfo = (VersionInfo) getVariableService().getAttr("versionInfo");
                Boolean hasNewVersionAttr = (Boolean) getVariableService().getAttr("hasNewVersion");
                // True only when both attributes exist and the flag is TRUE; a missing versionInfo
                // counts as no update.
                hasNewVersion = hasNewVersionAttr!=null&&newVersionInfo!=null&&hasNewVersionAttr;
                if (hasNewVersion) {
                    publishProgress(TEXT_HAS_NEW_VERSION);
                } else{
                    getSysMsgHandler().sendMsg("版本检查：无需更新");
                }
            } else {
                // On timeout no version attribute is read, and the result still counts as success
                // below.
                hasNewVersion = false;
                getSysMsgHandler().sendMsg("初始化超时");
            }


            // Sent both on success and on timeout, which leaves the caller to read hasNewVersion
            // and the other fields.
            publishProgress(TEXT_SUCCESS);//完成
            return TEXT_SUCCESS;
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, which resets the bar each time the task
        // starts.
        textView.setText("正在初始化……");
        progressBar.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only values[0] is read, except for TEXT_FIND_SERVER_ERROR_WAIT, which also needs a retry
        // count in values[1].
        int msgCode = values[0];
        switch (msgCode) {
            case TEXT_SUCCESS:
                textView.setText("初始化完成,准备启动");
                break;
            case TEXT_START:
                break;
            case TEXT_FIND_SERVER_START:
                textView.setText("开始查找服务器");
                break;
            case TEXT_FIND_SERVER_ERROR_WAIT:
                textView.setText("找不到服务器，等待10秒后第" + values[1] + "次重试");
                break;
            case TEXT_FIND_SERVER_ERROR:
                textView.setText("查找服务器失败，请联系技术支持");
                break;
            case TEXT_CHECK_UPDATE:
                textView.setText("正在检查更新");
                break;
            case TEXT_HAS_NEW_VERSION:
                textView.setText("发现新版本");
                break;
            case TEXT_CHECK_LOGIN:
                textView.setText("检查登录状态");
                break;
            case TEXT_LOGIN_SUCCESS:
                textView.setText("登录正常");
                break;
            case TEXT_LOGIN_ERROR:
                textView.setText("登录失效");
                break;
            case TEXT_LOAD_CONF:
                textView.setText("正在加载配置文件");
                break;
            case TEXT_UPDATE_PERIOD:
                textView.setText("正在更新数据");
                break;
        }
        // The bar moves even for codes with no text, because every code doubles as its progress
        // value.
        progressBar.setProgress(msgCode);
    }

    @Override
    protected void onPostExecute(Integer result) {
        System.out.println("完成:" + result);
        // Runs on the UI thread with the code returned by doInBackground, either 3 or 100.
        handler.handle(result);
    }
}
