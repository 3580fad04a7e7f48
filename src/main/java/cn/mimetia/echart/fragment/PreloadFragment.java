/*
 * Shows the startup screen, runs the preload task and then replaces itself with NoticeFragment.
 * onStart calls startTask, which runs a PreloadTask whose callback leads to doAfterInit; that
 * either goes straight to doSuccess, or first offers an app update through updateApp. If cached
 * server info exists, a timer thread can offer the user a manual start after 40 seconds; it shares
 * the isFindServer and isDoSuccess flags with the normal path, so the screen switch happens at
 * most once. A broadcast receiver, registered while the fragment is active, copies progress
 * messages into the message TextView.
 */
package cn.mimetia.echart.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.R;
import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.handler.LocalSysConfHandler;
import cn.mimetia.echart.core.model.po.VersionInfo;
import cn.mimetia.echart.core.service.MainCoreService;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.task.DownloadManagerTask;
import cn.mimetia.echart.task.FileDownloadHandler;
import cn.mimetia.echart.task.FileDownloadTask;
import cn.mimetia.echart.task.PreloadTask;
import cn.mimetia.echart.task.TaskHandler;
import cn.mimetia.echart.utils.AppUtils;
import cn.mimetia.echart.utils.EventUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 预加载界面，主要是加载接口地址及系统设置
 *
 */
public class PreloadFragment extends Fragment implements AfterLoadBeanAware {

    private static final Logger logger = LoggerFactory.getLogger(PreloadFragment.class);

    protected VariableService variableService;
    private ClientConfHandler clientConfHandler;
    /**
     * Assigned only in afterLoadBean, and used by the manual-start dialog to load cached server
     * info, so that callback must have run before the dialog's confirm button is pressed.
     */
    private ServiceCaller serviceCaller;
    private IntentFilter preloadFilter;
    private PreloadBroadcastReceiver preloadBroadcastReceiver;
    private PreloadTask preloadTask;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private AlertDialog startManualDialog;
    private LocalSysConfHandler localSysConfHandler;
    private MainCoreService mainCoreService;
    private CmdExecuterAdapter cmdExecuterAdapter;
    private WorkspaceService workspaceService;

    /**
     * Looks the bean up in the global bean factory on first use and caches it, because
     * afterLoadBean never assigns this field.
     */
    public WorkspaceService getWorkspaceService() {
        if(this.workspaceService == null) {
            this.workspaceService = BeanFactoryUtils.getBeanFactory().getBean("workspaceService", WorkspaceService.class);
        }
        return this.workspaceService;
    }

    /**
     * Used to post the timeout callback from the background thread back onto the thread this
     * Handler was created on, so the dialog is not built on the sleeping thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Set by startTask and cleared only by the PreloadTask callback, so repeated onStart calls do
     * not launch a second task while one is in progress.
     */
    private boolean taskRunning = false;
    /**
     * Set in doAfterInit once server info is found; from then on startManual does nothing, even if
     * its timer fires later.
     */
    private boolean isFindServer = false;//是否找到服务器信息
    /**
     * Acts as a one-shot latch: doSuccess returns early once it is true, and the timeout thread
     * checks it before posting.
     */
    private boolean isDoSuccess = false;//是否完成展示提示信息界面

    /**
     * 广播接收器
     *
     */
    private class PreloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver looks up the message view through the activity on every broadcast, so
            // it assumes the fragment's layout is still attached.
            String action = intent.getAction();
            final TextView msgTextView = (TextView) getActivity().findViewById(R.id.textView_preload_msg);
            if (EventUtils.equalsEventAndAction("SEND_MSG", action)) {
                // Detail messages are shown only when a task exists and asks for them; with no
                // task yet, they are hidden.
                boolean showDetailMsg = (preloadTask != null && preloadTask.isShowDetailMsg()) ? true : false;
                String type = intent.getStringExtra("type");
                String value = intent.getStringExtra("value");
                // Messages of type ServiceCaller.MSG_TYPE are filtered unless detail display is
                // on; any other type, including a null type, is always shown.
                if (!ServiceCaller.MSG_TYPE.equals(type) || showDetailMsg) {
                    msgTextView.setText(value);
                }
            } else if (EventUtils.equalsEventAndAction("LOAD_SERVER_INFO_SUCCESS", action)) {
                msgTextView.setText("加载服务器资料成功");
            } else if (EventUtils.equalsEventAndAction("LOAD_SERVER_INFO_ERROR", action)) {
                msgTextView.setText("加载服务器资料失败");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Besides inflating the layout, this wires a click handler on the logo and registers the
        // broadcast receiver.
        View contentView = inflater.inflate(R.layout.fragment_preload, container, false);
        ImageView logoImageView = (ImageView) contentView.findViewById(R.id.imageView_preload_logo);
        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies the bundled asset into the app's private files directory, overwriting
                    // any earlier copy, because DexClassLoader needs a real file path rather than
                    // an asset stream.
                    InputStream is = getActivity().getAssets().open("lottery.jar");
                    File target = new File(getActivity().getFilesDir(), "lottery.jar");
                    FileOutputStream os = new FileOutputStream(target);
                    try {
                        IOUtils.copy(is, os);
                    } finally {
                        // Both streams are closed in finally even if the copy fails; the outer
                        // catch then prints the error.
                        os.close();
                        is.close();
                    }
                    if(target.exists()) {
                        System.out.println("存在:"+target);
                    } else {
                        System.out.println("不存在:"+target);
                    }
                    // The cache directory is passed as the optimized-output directory, and the
                    // application class loader is the parent, so classes in the jar can resolve
                    // the app's own classes.
                    DexClassLoader classLoader = new DexClassLoader(target.getPath(),
                            getActivity().getCacheDir().getAbsolutePath(), null, getActivity().getApplication().getClassLoader());
                    // Loads the named class reflectively and creates it with its no-argument
                    // constructor; the instance is only printed, and any failure is printed by the
                    // catch below.
                    Object object = classLoader.loadClass("cn.mimetia.echart.core.lib.Gd11x5_official_DataHookHandler").newInstance();
                    System.out.println(object);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Registers the same receiver instance that onResume registers, so both calls use the one
        // filter built by getPreloadFilter.
        getActivity().registerReceiver(getPreloadBroadcastReceiver(), getPreloadFilter());
        return contentView;
    }

    /**
     * 获取广播接收器
     *
     * @return
     */
    public PreloadBroadcastReceiver getPreloadBroadcastReceiver() {
        // Creates the receiver lazily and reuses it, so that register and unregister calls act on
        // the same object.
        if (this.preloadBroadcastReceiver == null) {
            this.preloadBroadcastReceiver = new PreloadBroadcastReceiver();
        }
        return this.preloadBroadcastReceiver;
    }

    /**
     * 获取广播过滤器
     *
     * @return
     */
    private IntentFilter getPreloadFilter() {
        // The filter is built once and listens for the three actions that onReceive distinguishes;
        // EventUtils converts each event type into its action string.
        if (this.preloadFilter == null) {
            this.preloadFilter = new IntentFilter();
            preloadFilter.addAction(EventUtils.eventTypeToAction("SEND_MSG"));
            preloadFilter.addAction(EventUtils.eventTypeToAction("LOAD_SERVER_INFO_ERROR"));
            preloadFilter.addAction(EventUtils.eventTypeToAction("LOAD_SERVER_INFO_SUCCESS"));
        }
        return preloadFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so messages arrive only while the fragment
        // is in the foreground.
        getActivity().registerReceiver(getPreloadBroadcastReceiver(), getPreloadFilter());
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // getUnusedMemory and getTotalMemory both return KB, so dividing by 1024 gives whole
            // MB for the label; for example, 3882384 KB becomes 3791 M.
            long unused = getUnusedMemory() / 1024;
            long total = getTotalMemory() / 1024;
            TextView textView = (TextView) getActivity().findViewById(R.id.textView_preload_debug);
            Point point = AppUtils.getDisplaySize(getActivity());
            textView.setText("总内存:" + total + "M,可用内存:" + unused + "M,分辨率:" + point.x + "*" + point.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the milliseconds elapsed since MyApplication.startTime, to time the startup steps
        // on either side of startTask.
        Log.d("app","启动5：："+(System.currentTimeMillis()-((MyApplication)(getActivity().getApplication())).startTime));
        startTask();
        Log.d("app","启动6：："+(System.currentTimeMillis()-((MyApplication)(getActivity().getApplication())).startTime));
    }

    /**
     * 开始任务
     */
    private void startTask() {
        // Guards against a second concurrent PreloadTask when onStart runs again before the first
        // task's callback.
        if(taskRunning) {
            return;
        }
        taskRunning = true;
        TextView msgTxt = (TextView) (getActivity().findViewById(R.id.textView_preload_msg));
        final ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar_preload);
        // The task receives the message view and progress bar so it can update them itself; its
        // handler runs doAfterInit when loading ends.
        preloadTask = new PreloadTask((MyApplication) getActivity().getApplication(), msgTxt, progressBar, new TaskHandler() {
            @Override
            public void handle(Object... params) {
                doAfterInit();
                taskRunning = false;
            }
        });
        preloadTask.execute();

        // The manual-start timeout is armed only when server info was cached earlier, because the
        // manual path relies on loadOldServerInfo having data to load.
        if(!StringUtils.isEmpty(getLocalSysConfHandler().getString("serverInfoJson", ""))){
            //如果有缓存的服务器资料则创建延时线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 40 seconds (40000 ms) on a plain thread; an interrupt or any other
                        // exception quietly skips the manual prompt.
                        Thread.sleep(40000);
                        // If startup has already finished, nothing is posted; startManual
                        // re-checks both flags on the UI side anyway, because they may change
                        // between this check and the posted run.
                        if(!isDoSuccess) {
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startManual();
                                }
                            });
                        }
                    } catch (Exception e){
                    }
                }
            }).start();
        }

    }

    private void startManual() {
        // Nothing is shown if the server was found or the screen has already advanced, which
        // covers a timer that fires late.
        if(isFindServer || isDoSuccess) {
            return;
        }
        try {
            startManualDialog = new AlertDialog.Builder(getActivity()).setTitle("超时提醒").setMessage("查找服务器超时，是否立即进入？")
                    .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming switches to the cached server info, tells the running
                            // preload task to stop, then advances as if loading had succeeded.
                            serviceCaller.loadOldServerInfo();//加载缓存的服务器资料
                            //把预载取消掉
                            preloadTask.setStop(true);
                            // The isDoSuccess latch in doSuccess keeps a later task callback from
                            // replacing the fragment a second time.
                            doSuccess();
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    private void doAfterCheckUpdate() {
        doSuccess();
    }

    private void doSuccess(){
        // Makes the transition idempotent: the task callback, the manual dialog and the update
        // dialog's cancel listener can all reach this method.
        if(isDoSuccess) {
            return;
        }
        isDoSuccess = true;
        // Closes a manual-start prompt that is still open, so it cannot fire after the normal path
        // has already completed.
        if(startManualDialog != null && startManualDialog.isShowing()) {
            startManualDialog.dismiss();
        }
        logger.info("初始化完成，准备启动……");
        Log.d("app","启动7：："+(System.currentTimeMillis()-((MyApplication)(getActivity().getApplication())).startTime));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new NoticeFragment();
        // Replaces whatever occupies R.id.container with a new NoticeFragment; the transaction is
        // not added to the back stack.
        fragmentTransaction.replace(R.id.container, fragment).commit();
        Log.d("app","启动8：："+(System.currentTimeMillis()-((MyApplication)(getActivity().getApplication())).startTime));
    }

    /**
     * 目录是否可以写？
     * @param dir
     * @return
     */
    private boolean dirCanWrite(File dir){
        try {
            // mkdirs returns false for a directory that already exists, so its result is ignored
            // and writability alone decides.
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir.canWrite();
    }

    /**
     * 使用下载管理器下载
     * @param progressDialog
     * @param url
     * @return
     */
    private boolean downloadByDownloadManager(final ProgressDialog progressDialog, String url) {
        try {
            final DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // A stored id of -1 means no earlier download; otherwise the previous DownloadManager
            // entry is removed before a new one is queued.
            long lastDownloadId = getLocalSysConfHandler().getLong("lastDownloadId", -1);
            if (lastDownloadId > -1) {
                dm.remove(lastDownloadId);
            }

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            // The APK goes into the public Downloads directory under a fixed name, and the new id
            // is saved below so the next call can remove this download.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "echart.apk");
            final long enqueue = dm.enqueue(request);
            getLocalSysConfHandler().putLong("lastDownloadId", enqueue);

            final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //检查下载完成情况
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // DOWNLOAD_COMPLETE is broadcast for every download, so only the id returned
                    // by enqueue triggers the install intent.
                    if (enqueue == id) {
                        Uri uri = dm.getUriForDownloadedFile(enqueue);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    }
                }
            };
            getActivity().registerReceiver(receiver, filter);
            // DownloadManagerTask tracks the queued id and drives the progress dialog; both
            // outcomes unregister the completion receiver and close the dialog.
            new DownloadManagerTask(progressDialog, new FileDownloadHandler() {
                @Override
                public void onSuccess(File file) {
                    getActivity().unregisterReceiver(receiver);
                    progressDialog.cancel();
                }

                @Override
                public void onError(String msg) {
                    getActivity().unregisterReceiver(receiver);
                    progressDialog.cancel();
                    //使用系统的更新方法
                    TextView msgTextView = (TextView) getActivity().findViewById(R.id.textView_preload_msg);
                    msgTextView.setText("下载失败，原因:" + msg);
                    // On failure this falls back to opening the version URL in an external app.
                    downloadBySys(preloadTask.getNewVersionInfo().getUrl());
                }
            }, dm, enqueue).execute();
            // True means the request was queued; any exception during setup returns false instead.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调用系统下载
     *
     * @param url
     */
    private void downloadBySys(String url) {
        Toast.makeText(getActivity(), "即将调用系统下载新版本", Toast.LENGTH_LONG).show();
        try {
            // Hands the URL to whatever activity handles ACTION_VIEW, so the download and install
            // happen outside this app.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "调用系统下载新版本出错，请联系技术支持获取新版本", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 更新应用
     */
    private void updateApp() {
        // Relies on the preload task having found a new version, since doAfterInit calls this
        // method only when hasNewVersion is true.
        final VersionInfo newVersionInfo = preloadTask.getNewVersionInfo();
        //询问是否更新
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本:").append(preloadTask.getCurrVersionInfo().getVersion()).append(", 发现新版本:").append(
                newVersionInfo.getVersion()).append(", 是否更新?");
        // The remarks section is appended only when the new version has non-empty remarks.
        if (!StringUtils.isEmpty(newVersionInfo.getRemarks())) {
            sb.append("\n").append("更新内容:\n").append(newVersionInfo.getRemarks());
        }
        dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新").setMessage(sb.toString())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        doAfterCheckUpdate();
                    }
                })
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        // Shows progress as current/max followed by K, such as 120/2048K, assuming
                        // the download task reports values in kilobytes.
                        progressDialog.setProgressNumberFormat("%d/%dK");
                        progressDialog.setIndeterminate(false);
                        progressDialog.setTitle("正在下载");

                        FileDownloadHandler downloadHandler = new FileDownloadHandler() {
                            @Override
                            public void onSuccess(File file) {
                                // When the download finishes, the saved file is opened with the
                                // APK MIME type so the system offers to install it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                startActivity(intent);
                                progressDialog.cancel();
                            }

                            @Override
                            public void onError(String msg) {
                                progressDialog.cancel();
                                TextView msgTextView = (TextView) getActivity().findViewById(R.id.textView_preload_msg);
                                msgTextView.setText("下载失败，原因:" + msg);
                                downloadBySys(preloadTask.getNewVersionInfo().getUrl());
                            }
                        };
                        //获取SD卡位置，保存文件
                        File downloadDir = new File(Environment.getExternalStorageDirectory(), "downloads");
                        File downloadDirPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File downloadDirCache = Environment.getDownloadCacheDirectory();
                        File downloadDirTmp = getWorkspaceService().getTempDir();
                        File file = null;
                        // Tries directories in a fixed order: public Downloads, the download
                        // cache, a downloads folder on external storage, and the workspace temp
                        // dir; the first writable one gets echart.apk.
                        if (dirCanWrite(downloadDirPublic)) {
                            file = new File(downloadDirPublic, "echart.apk");
                        } else if (dirCanWrite(downloadDirCache)) {
                            file = new File(downloadDirCache, "echart.apk");
                        } else if (dirCanWrite(downloadDir)) {
                            file = new File(downloadDir, "echart.apk");
                        } else if (dirCanWrite(downloadDirTmp)) {
                            file = new File(downloadDirTmp, "echart.apk");
                        }
                        String msg = "请稍候...";
                        // With no writable directory, the system download path is used and the
                        // progress dialog is never shown.
                        if(file == null){
                            //使用系统进行下载更新
                            downloadBySys(preloadTask.getNewVersionInfo().getUrl());
                            return;// 系统下载不用进度框
                        } else {
                            msg = "文件将保存在:" + file.getAbsolutePath()+",请稍候...";
                            // The task receives the URL and the absolute target path as its two
                            // parameters, and reports the result through downloadHandler.
                            FileDownloadTask downloadTask = new FileDownloadTask(progressDialog, downloadHandler);
                            downloadTask.execute(preloadTask.getNewVersionInfo().getUrl(), file.getAbsolutePath());
                        }
                        // Reached only on the file path, so the message shows where the APK will
                        // be saved.
                        progressDialog.setMessage(msg);
                        progressDialog.show();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling rather than dismissing fires the OnCancelListener, which
                        // leads to doAfterCheckUpdate.
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 初始化完成后
     */
    public void doAfterInit() {
        // Without server info, no update check is possible and startup goes straight on;
        // isFindServer stays false, so the manual-start prompt can still appear.
        if (preloadTask.getServerInfo() == null) {//查找所有服务描述失败
            doSuccess();
        } else {
            isFindServer = true;
            // Setting isFindServer first disables the manual-start timeout while the update prompt
            // or the next screen is pending.
            if (preloadTask.hasNewVersion()) {//更新版本
                System.out.println("询问是否更新版本");
                updateApp();
            } else {//查找服务描述成功
                System.out.println("无需更新，直接处理后续");
                doAfterCheckUpdate();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the task may stop its callback, which would leave taskRunning true and make
        // the next startTask call return early.
        if (preloadTask != null) {
            preloadTask.cancel(true);
        }
        // Balances the register call in onResume.
        getActivity().unregisterReceiver(getPreloadBroadcastReceiver());
    }

    /**
     * 获得系统可用内存，单位KB
     *
     * @return
     */
    public long getUnusedMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // MemoryInfo.availMem is in bytes, so one division by 1024 gives KB.
        return info.availMem / 1024;
    }

    /**
     * 获得系统总内存
     *
     * @return
     */
    public long getTotalMemory() {
        String path = "/proc/meminfo";
        String firstLine = null;
        BufferedReader br = null;
        try {
            // Uses a reader with an 8-character buffer, since only the first line of /proc/meminfo
            // is needed.
            br = new BufferedReader(new FileReader(path), 8);
            String line = br.readLine();
            if (line != null) {
                firstLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Takes the text between the first ':' and the first 'k' of the first line; for "MemTotal:
        // 3882384 kB" that gives 3882384, the total in KB.
        return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
    }

    public LocalSysConfHandler getLocalSysConfHandler() {
        // Returns the field set by afterLoadBean if present, otherwise fetches the bean from the
        // global factory once.
        if(this.localSysConfHandler == null) {
            this.localSysConfHandler = BeanFactoryUtils.getBeanFactory().getBean("localSysConfHandler", LocalSysConfHandler.class);
        }
        return this.localSysConfHandler;
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // Called by the bean factory after loading and fills the dependencies by bean name;
        // cmdExecuterAdapter alone is looked up by type.
        clientConfHandler = beanFactory.getBean("clientConfHandler", ClientConfHandler.class);
        serviceCaller = beanFactory.getBean("serviceCaller", ServiceCaller.class);
        variableService = beanFactory.getBean("variableService", VariableService.class);
        localSysConfHandler = beanFactory.getBean("localSysConfHandler", LocalSysConfHandler.class);
        mainCoreService = beanFactory.getBean("mainCoreService", MainCoreService.class);
        cmdExecuterAdapter = beanFactory.getBean(CmdExecuterAdapter.class);
    }
}
