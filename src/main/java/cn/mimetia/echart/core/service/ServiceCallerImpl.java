/*
 * Finds a backend server, downloads and swaps the local configuration folder, and syncs client
 * settings with the server, as one singleton. Discovery runs in two stages: loadServerUrl polls
 * bootstrap addresses until one returns route data, stored as "serverUrlData" in variableService,
 * and parseServerInfo then picks a responsive "web" route, stores the fetched ServerInfo as
 * "serverInfo", and fills in its data route and TCP address. updateConf relies on that
 * "serverInfo", posts the saved item versions, downloads a zip plus single files, and hands them
 * to replaceConf, which keeps one backup. afterLoadBean must run before anything else, since every
 * method dereferences the collaborators it sets.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.ClientConfVo;
import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.client.model.vo.ClientConfItem;
import cn.mimetia.echart.client.model.vo.ClientConfUpdateInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.LocalSysConfHandler;
import cn.mimetia.echart.core.handler.MsgHandler;
import cn.mimetia.echart.core.handler.SysMsgHandler;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.model.po.ServerUrl;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.core.utils.ServerInfoUtils;
import cn.mimetia.echart.core.utils.ZipUtils;
import cn.mimetia.echart.utils.RandomUtils;
import cn.mimetia.echart.utils.ThreadUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调用服务
 */
public class ServiceCallerImpl implements ServiceCaller, AfterLoadBeanAware {
    /**
     * testUrl accepts a route whose time request finishes in under 20000 ms; a failed request
     * leaves the measured interval at Long.MAX_VALUE, so it can never pass.
     */
    private static final long MAX_TEST_TIME = 20000;
    /**
     * 单例
     */
    private static ServiceCallerImpl instance;
    /**
     * 主机地址
     */
    private String[] SERVER_URLS = new String[]{
            "http://d1.alpha.example:81/papi/serverUrl.json",
            "http://d1.beta.example:81/papi/serverUrl.json",
            "http://d1.gamma.example:81/papi/serverUrl.json",
            "http://d2.alpha.example:81/papi/serverUrl.json",
            "http://d2.beta.example:81/papi/serverUrl.json",
            "http://d1.delta.example:81/papi/serverUrl.json",
            "http://d3.alpha.example:81/papi/serverUrl.json",
            "http://d3.beta.example:81/papi/serverUrl.json",
            "http://d1.epsilon.example:81/papi/serverUrl.json",
            "http://d1.zeta.example:81/papi/serverUrl.json",
            "http://www.beta.example/papi/serverUrl.json",};
    /**
     * 是否正在更新
     */
    private Boolean updating = false;
    /**
     * 是否正在加载
     */
    private Boolean loading = false;
    /**
     * 是否加载服务器成功
     */
    private boolean isLoadServerSuccess;
    /**
     * 加密服务
     */
    private EncryptService encryptService;
    /**
     * 系统消息
     */
    private SysMsgHandler sysMsgHandler;
    /**
     * 客户端配置处理
     */
    private ClientConfHandler clientConfHandler;
    /**
     * 工作空间
     */
    private WorkspaceService workspaceService;
    /**
     * 变量
     */
    private VariableService variableService;
    /**
     * 用户配置
     */
    private UserConfHandler userConfHandler;
    /**
     * 数据库
     */
    private DatabaseManager databaseManager;
    /**
     * 服务器交互数据
     */
    private NativeDataHandler nativeDataHandler;
    /**
     * 系统配置
     */
    private SystemConfHandler systemConfHandler;
    /**
     * 消息处理
     */
    private MsgHandler msgHandler;
    /**
     * 本地系统配置
     */
    private LocalSysConfHandler localSysConfHandler;

    /**
     * Instances come only from getInstance; all collaborator fields stay null until the bean
     * factory calls afterLoadBean.
     */
    private ServiceCallerImpl() {
    }

    /**
     * 获取变量服务
     *
     * @return 变量服务对象
     */
    public VariableService getVariableService() {
        return variableService;
    }

    /**
     * 获取服务器交互数据服务对象
     *
     * @return 服务器交互数据服务对象
     */
    public NativeDataHandler getNativeDataHandler() {
        return nativeDataHandler;
    }

    /**
     * @return 消息服务
     */
    public MsgHandler getMsgHandler() {
        return msgHandler;
    }

    /**
     * 返回用户系统配置服务
     *
     * @return 用户系统配置对象服务
     */
    public UserConfHandler getUserConfHandler() {
        return userConfHandler;
    }

    /**
     * 返回单例
     *
     * @return 单例对象
     */
    public static ServiceCallerImpl getInstance() {
        // Created on the first call and returned unchanged afterwards, so every caller shares the
        // same flags and collaborators.
        if (instance == null) {
            instance = new ServiceCallerImpl();
        }
        return instance;
    }

    /**
     * 获取工作空间服务
     *
     * @return 工作空间服务对象
     */
    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    /**
     * 加载配置文件
     */
    @Override
    public void updateConf() throws FileNotFoundException, IOException {
        // The literal "all" is sent to the server as the updateType form parameter.
        this.updateConf("all");
    }

    /**
     * 加载配置文件
     */
    @Override
    public void updateConf(String updateType) throws FileNotFoundException, IOException {
        // Check and set under the lock: while one update runs, further calls return at once and do
        // nothing; the finally block at the end clears the flag on every exit path, including the
        // early returns.
        synchronized (updating) {
            if (updating) {
                return;
            }
            updating = true;
        }
        try {
            InputStream confZipFile;
            System.out.println("从服务器加载配置文件");
            // The cached server info is reused; only when it is missing does discovery run, which
            // can take minutes because of its retry loops and sleeps.
            ServerInfo serverInfo = getVariableService()
                    .getAttr("serverInfo");
            if (serverInfo == null) {
                // 尝试加载服务器信息
                serverInfo = loadServerInfo();
            }
            File tempZipFile = null;
            // When the local_debug attribute is true, the network is skipped and the bundled
            // assets conf.zip is applied; files stays null, so no single files are added.
            Boolean localDebug = getVariableService().getAttr(
                    "local_debug");
            HashMap<String, File> files = null;
            if (localDebug == null || !localDebug) {
                // 从服务器加载
                if (serverInfo == null) {
                    // No server could be found, so nothing on disk is touched.
                    return;
                } else {
                    // 先检查是否有更新
                    getMsgHandler().send("从服务器检测是否需要更新……");
                    // A separate client serves this whole update and is closed by the inner
                    // finally, even when a download throws.
                    HttpClient httpClient = HttpClientUtils.getFreeHttpClient();
                    try {
                        // 不需要更新就退出
                        String confUrl = serverInfo.getConfUrl();
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        Map<String, Object> appParams = new HashMap<String, Object>();
                        appParams.putAll(getUserConfHandler().getAll());
                        Gson gson = new Gson();
                        String itemVersionJson = null;
                        Map<String, String> itemVersionInfo = new HashMap<String, String>();
                        // conf/version.json holds the item versions saved after the last download.
                        // Its raw text is posted so the server can decide what changed; when the
                        // file is missing or empty, the parameter is sent with a null value.
                        File itemVersionFile = new File(getWorkspaceService()
                                .getFilesDir(), "conf/version.json");
                        if (itemVersionFile.exists()) {
                            itemVersionJson = FileUtils.readFileToString(
                                    itemVersionFile, "UTF-8");
                            if (!StringUtils.isEmpty(itemVersionJson)) {
                                itemVersionInfo = gson.fromJson(itemVersionJson,
                                        Map.class);
                            }
                        }
                        params.add(new BasicNameValuePair("updateType",
                                updateType));
                        params.add(new BasicNameValuePair("itemVersionInfo",
                                itemVersionJson));
                        // The address is passed through the encrypt service before use, as with
                        // every server request in this class.
                        confUrl = encryptService.formatUrl(confUrl);
                        System.out.println("从服务器加载配置文件");
                        HttpPost httpPost = new HttpPost(confUrl);
                        httpPost.setEntity(new UrlEncodedFormEntity(params,
                                "UTF-8"));
                        System.out.println("从服务器下载配置文件，路径:" + confUrl);
                        String confData = HttpClientUtils.toString(httpClient,
                                httpPost);
                        // 下载文件
                        ClientConfUpdateInfo updateInfo = gson.fromJson(
                                confData, ClientConfUpdateInfo.class);
                        // A missing or empty download URL in the reply means the server has no
                        // update, and the method returns before anything is written.
                        String confDownloadUrl = updateInfo.getUrl();
                        if (confDownloadUrl == null
                                || confDownloadUrl.isEmpty()) {
                            getMsgHandler().send("服务器返回结果：无需更新");
                            return;
                        }
                        getMsgHandler().send("服务器返回结果：需要更新，正在下载配置文件:" + confData);
                        HttpGet confGet = new HttpGet(confDownloadUrl);
                        // The zip always lands as conf.zip in the temp directory, overwriting any
                        // earlier copy.
                        File filesDir = getWorkspaceService().getTempDir();
                        if (!filesDir.exists()) {
                            filesDir.mkdirs();
                        }
                        tempZipFile = new File(filesDir, "conf.zip");
                        FileOutputStream tempZipOut = new FileOutputStream(
                                tempZipFile);
                        HttpClientUtils.execute(httpClient, confGet, tempZipOut);
                        // 下载成功
                        confZipFile = new FileInputStream(tempZipFile);
                        // 下载所有的单个文件
                        Map<String, String> urlMaps = updateInfo.getFiles();
                        if (files == null) {
                            files = new HashMap<String, File>();
                        }
                        // Each entry maps a relative path to a URL. resolveChild keeps the target
                        // inside the temp directory, and any file or directory already there is
                        // removed first. Files are recorded under the same relative key, so
                        // replaceConf puts them at the same relative place under conf.
                        if (urlMaps != null && !urlMaps.isEmpty()) {
                            for (Entry<String, String> item : urlMaps.entrySet()) {
                                String fileUrl = item.getValue();
                                System.out.println("下载文件：" + fileUrl);
                                HttpGet fileGet = new HttpGet(fileUrl);
                                File tempFile = resolveChild(filesDir, item.getKey());
                                if (tempFile.exists()) {
                                    if (tempFile.isDirectory()) {
                                        FileUtils.deleteDirectory(tempFile);
                                    } else {
                                        FileUtils.deleteQuietly(tempFile);
                                    }
                                }
                                if (!tempFile.getParentFile().exists()) {
                                    tempFile.getParentFile().mkdirs();
                                }
                                FileOutputStream tempOut = new FileOutputStream(
                                        tempFile);
                                HttpClientUtils.execute(httpClient, fileGet,
                                        tempOut);
                                files.put(item.getKey(), tempFile);
                            }
                        }
                        // 下载成功，保存版本信息
                        getMsgHandler().send("新配置文件下载成功，准备重新加载");
                        // The server's version map replaces the local one; when the server sends
                        // none, the map is cleared, so version.json holds "{}" and the next check
                        // reports no versions. This write happens before the zip is applied, which
                        // is why a failed apply deletes the file.
                        if (updateInfo.getItemVersionInfo() != null) {
                            itemVersionInfo = updateInfo.getItemVersionInfo();
                        } else {
                            itemVersionInfo.clear();
                        }
                        FileUtils.write(itemVersionFile,
                                gson.toJson(itemVersionInfo), "UTF-8");
                    } finally {
                        HttpClientUtils.closeHttpClient(httpClient);
                    }
                }
            } else {
                // 从本地加载
                System.out.println("从本地加载配置文件");
                confZipFile = getWorkspaceService()
                        .openAssetsFile("conf.zip");
            }
            // 解压配置文件到配置目录
            try {
                // In local-debug mode files is null, and replaceConf then only unpacks the zip.
                replaceConf(confZipFile, files);
                getMsgHandler().send("加载配置文件成功");
            } catch (Exception e1) {
                // The versions saved with the download would claim this update done.
                new File(getWorkspaceService().getFilesDir(), "conf/version.json").delete();
                getMsgHandler().send("加载配置文件失败");
                e1.printStackTrace();
            }
            // The temp zip is removed whether or not applying it succeeded.
            if (tempZipFile != null) {
                // 删除临时文件
                tempZipFile.delete();
            }
        } finally {
            synchronized (updating) {
                updating = false;
            }
        }
    }

    /**
     * 解压配置文件并替换配置目录，旧配置移入备份目录
     *
     * @param confZipFile 配置压缩包
     * @param files       需要单独放入配置目录的文件
     * @throws ZipException
     */
    private void replaceConf(InputStream confZipFile,
                             Map<String, File> files) throws ZipException, IOException {
        // Steps run in this order: unpack into tmp/conf, move the live conf to backups/conf_tmp,
        // fill conf from the unpacked tree, move in the single files, then rotate backups/conf_tmp
        // into backups/conf. Only one earlier generation is kept.
        File filesDir = getWorkspaceService().getFilesDir();
        // 目标配置文件目录
        File confDir = new File(filesDir, "conf");
        // 旧配置文件目录
        File oldConfDir = new File(filesDir, "backups/conf");
        // 临时备份目录
        File tmpBackupConfDir = new File(filesDir, "backups/conf_tmp");
        File tmpConfDir = new File(filesDir, "tmp/conf");
        // Leftovers from a previous run are emptied so that only this zip's entries get copied.
        if (tmpConfDir.exists()) {
            FileUtils.cleanDirectory(tmpConfDir);
        } else {
            tmpConfDir.mkdirs();
        }
        // Unpacking happens before the live folder is touched, so a broken zip throws while conf
        // is still intact.
        ZipUtils.unzip(confZipFile, tmpConfDir);
        if (tmpBackupConfDir.exists()) {
            // 删除临时备份目录
            FileUtils.deleteDirectory(tmpBackupConfDir);
        }
        // 备份已有配置文件，失败则忽略
        if (confDir.exists()) {
            try {
                // If this move fails, the error is only printed and the new files are then copied
                // over the existing conf, merging with it instead of replacing it.
                FileUtils.moveDirectory(confDir, tmpBackupConfDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 复制新配置文件到配置目录
        File[] tmpConfFiles = tmpConfDir.listFiles();
        // A zip whose only top-level entry is a folder named conf is unwrapped. For example,
        // tmp/conf/conf/a.json becomes conf/a.json rather than conf/conf/a.json. The name test
        // ignores case and any extension.
        if (tmpConfFiles.length == 1 && tmpConfFiles[0].isDirectory() && "conf".equalsIgnoreCase(FilenameUtils.getBaseName(tmpConfFiles[0].getName()))) {
            FileUtils.copyDirectory(tmpConfFiles[0], confDir);
        } else {
            confDir.mkdirs();
            FileUtils.copyDirectory(tmpConfDir, confDir);
        }

        // 增加新文件
        if (files != null && !files.isEmpty()) {
            for (Entry<String, File> entry : files.entrySet()) {
                // Each extra file goes to the same relative key under conf, checked by
                // resolveChild. The existing file is deleted first because commons-io moveFile
                // refuses an existing destination.
                File tempFile = resolveChild(confDir, entry.getKey());
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileUtils.moveFile(entry.getValue(), tempFile);
            }
        }
        // 删除旧文件
        FileUtils.deleteDirectory(oldConfDir);
        if (tmpBackupConfDir.exists()) {
            FileUtils.moveDirectory(tmpBackupConfDir, oldConfDir);
        }
    }

    /**
     * 获取目录下的文件，文件必须位于该目录之内
     *
     * @param baseDir 目录
     * @param name    相对文件名
     * @return 文件
     * @throws IOException 文件不在目录之内
     */
    private static File resolveChild(File baseDir, String name) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix test. With base
        // /w/tmp, "a/b.txt" gives /w/tmp/a/b.txt and passes, while "../conf.zip" gives /w/conf.zip
        // and throws. An empty name or "." resolves to the base itself, which lacks the trailing
        // separator and also throws.
        File base = baseDir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("文件路径不在目录内：" + name);
        }
        return target;
    }

    /**
     * 加载服务器信息
     */
    @Override
    public ServerInfo loadServerInfo() {
        // After an earlier success, the cached info is returned without any network work. While
        // another load is running, the call returns null at once rather than waiting, and
        // updateConf then gives up.
        synchronized (loading) {
            // 避免重复加载服务器
            if (isLoadServerSuccess) {
                ServerInfo serverInfo = variableService
                        .getAttr("serverInfo");
                if (serverInfo != null) {
                    return serverInfo;
                }
            }
            if (loading) {
                return null;
            }
            loading = true;
        }
        try {
            // 开始解析
            ServerInfo serverInfo;
            // Stage one fetches the route data. Stage two runs only if that succeeded, and the
            // success flag is set only when stage two yields a ServerInfo.
            ServerUrl serverUrl = loadServerUrl();
            if (serverUrl != null) {
                serverInfo = parseServerInfo();
                if (serverInfo != null) {
                    isLoadServerSuccess = true;
                    sysMsgHandler
                            .sendMsg("已从成功解析服务器：" + serverInfo.getBaseUrl(), MSG_TYPE);
                    return serverInfo;
                } else {
                    sysMsgHandler.sendMsg("无法解析服务器：", MSG_TYPE);
                    return null;
                }
            } else {
                sysMsgHandler.sendMsg("无法获取服务器信息", MSG_TYPE);
            }
            return null;
        } catch (Exception e) {
            sysMsgHandler.sendMsg("寻找服务器出错，原因:" + e.getMessage(), MSG_TYPE);
            return null;
        } finally {
            // The retry-count attribute set by both loops is cleared on every outcome, including
            // exceptions.
            variableService.remove("loadServerTestCount");
            synchronized (loading) {
                loading = false;
            }
        }
    }

    /**
     * 从指定的url中加载配置服务器
     */
    private ServerUrl loadServerUrl() {
        // The search order is the server list saved on a previous run, then the debug URL if set,
        // then the built-in list. For example, saved "a,b" and debug d give [a, b, d,
        // built-ins...]. Up to 10 rounds try every address, pausing 1 s after each one and 3 s
        // between rounds; the first non-empty reply wins.
        ServerUrl serverUrl = null;
        int testTimes = 0;
        // 从本地或服务器获取配置
        HttpClient httpClient = EchartHttpClient.getInstance().getClient();
        String[] serverUrls;
        // 尝试从调试地址获取
        String debugServerUrl = variableService
                .getAttr("debug_serverUrl");
        if (debugServerUrl == null) {
            serverUrls = SERVER_URLS;
        } else {
            // ArrayUtils.add returns a new array, so the built-in list itself stays unchanged.
            serverUrls = (String[]) ArrayUtils.add(SERVER_URLS, 0,
                    debugServerUrl);
        }
        String savedServerUrls = systemConfHandler.getString("serverUrls", "");
        if (!StringUtils.isEmpty(savedServerUrls)) {
            // 添加已保存的地址
            serverUrls = (String[]) ArrayUtils.addAll(savedServerUrls.split(","),
                    serverUrls);
        }
        // 尝试10次
        while (testTimes++ < 10) {
            variableService.setAttr("loadServerTestCount", testTimes);
            sysMsgHandler.sendMsg("第" + testTimes + "次查找服务器");
            // 遍历每个线路
            for (Object o : serverUrls) {
                String currentServerUrl = o.toString();
                String host = URI.create(currentServerUrl).getHost();
                // 获取服务器地址数据
                try {
                    sysMsgHandler.sendMsg("准备从[" + host + "]获取服务器信息",
                            MSG_TYPE);
                    String requestUrl = currentServerUrl;
                    requestUrl = encryptService
                            .formatUrl(requestUrl);
                    System.out.println("获取serverUrl：" + requestUrl);
                    HttpGet httpGet = new HttpGet(requestUrl);
                    String json = HttpClientUtils.toString(httpClient, httpGet);
                    System.out.println("获取serverUrl结果:" + json);
                    if (!StringUtils.isEmpty(json)) {
                        // 成功获取
                        sysMsgHandler.sendMsg("已从[" + host + "]获取到信息，准备解析服务器",
                                MSG_TYPE);
                        // 保存这个配置信息
                        localSysConfHandler.putString("serverUrlDataJson", json);
                        Gson gson = new Gson();
                        serverUrl = gson.fromJson(json, ServerUrl.class);
                        variableService.setAttr("serverUrlData", serverUrl);
                        String[] serverList = serverUrl.getServerUrls();
                        // The list the server returns is saved so the next search tries it first;
                        // an empty or missing list leaves the earlier saved value in place.
                        if (serverList != null && serverList.length > 0) {
                            String serverUrlsJoin = StringUtils.join(serverList, ",");
                            // 保存到系统配置中
                            systemConfHandler.putString("serverUrls", serverUrlsJoin);
                        }
                        return serverUrl;
                    } else {
                        sysMsgHandler.sendMsg("从[" + host + "]获取信息错误，准备切换线路重试", MSG_TYPE);
                    }
                } catch (Exception e) {
                    sysMsgHandler.sendMsg("从[" + host + "]获取信息错误，原因:" + e.getMessage(), MSG_TYPE);
                    e.printStackTrace();
                }
                // Only failed attempts reach this pause, since a success returns above.
                ThreadUtils.sleepQuietly(1000L);
            }
            ThreadUtils.sleepQuietly(3000L);
        }
        return null;
    }

    /**
     * 从指定的url中加载配置服务器，先找到最合适的服务器，再从服务器中获取服务器信息
     */
    @Override
    public ServerInfo parseServerInfo() {
        // Retries the one-shot lookup up to 10 times, 2 s apart, until it returns non-null. An
        // exception is reported and counts as a failed attempt, and the result is null after the
        // tenth failure.
        int testTimes = 0;
        // 从本地或服务器获取配置
        HttpClient httpClient = EchartHttpClient.getInstance().getClient();
        ServerInfo serverInfo = null;
        // 尝试10次
        do {
            testTimes += 1;
            variableService.setAttr("loadServerTestCount", testTimes + 1);
            sysMsgHandler.sendMsg("第" + testTimes + "次解析配置服务器");
            try {
                serverInfo = parseServerInfo(httpClient);
                if (serverInfo != null) {
                    break;
                }
            } catch (Exception e) {
                sysMsgHandler
                        .sendMsg("解析服务器出错，原因：" + e.getMessage(), MSG_TYPE);
            }
            ThreadUtils.sleepQuietly(2000L);
        } while (testTimes < 10 && serverInfo == null);
        return serverInfo;
    }

    /**
     * 从指定的url中加载大数据的服务器
     */
    private String parseDataServerInfo(HttpClient httpClient) {
        // 获取路径
        ServerUrl serverUrl = variableService.getAttr("serverUrlData");
        // The route data must already be present, from loadServerUrl or loadOldServerInfo. The
        // "ap" route is searched with no default, so the result is null when none responds.
        if (serverUrl == null) {
            return null;
        }
        // 先处理最优路线
        String dataServerUrl = testUrl(httpClient, serverUrl, "ap", false);
        if (dataServerUrl != null) {
            setDataUrl(httpClient, dataServerUrl);
        }
        return dataServerUrl;
    }

    private void setDataUrl(HttpClient httpClient, String dataServerUrl) {
        // 配置数据地址
        String dataPort = "16889";
        ServerInfo serverInfo = getVariableService().getAttr("serverInfo");
        serverInfo.setDataBaseUrl(dataServerUrl);
        // 获取默认端口
        URI baseUri = URI.create(dataServerUrl);
        // A path that begins with a slash replaces the whole path of the base URL and keeps only
        // its scheme, host and port.
        URI portUri = baseUri.resolve("/capi/port/tcp.json");
        HttpGet httpGet = new HttpGet(portUri);
        try {
            String dataPortContent = HttpClientUtils.toString(httpClient, httpGet);
            if (!StringUtils.isEmpty(dataPortContent)) {
                dataPort = dataPortContent.trim();
            }
        } catch (Exception e) {
            // 使用默认端口
        }
        serverInfo.setUri(URI.create("tcp://" + baseUri.getHost() + ":" + dataPort).toString());
    }

    /**
     * 从指定的url中加载大数据的服务器
     */
    @Override
    public String parseDataServerInfo() {
        // Up to 10 attempts, 2 s apart, returning the first non-empty route. An empty but non-null
        // result ends the loop and is returned as is.
        int testTimes = 0;
        String dataUrl = null;
        // 从本地或服务器获取配置
        HttpClient httpClient = EchartHttpClient.getInstance().getClient();
        // 尝试10次
        do {
            sysMsgHandler.sendMsg("第" + (testTimes += 1) + "次解析数据服务器");
            try {
                dataUrl = parseDataServerInfo(httpClient);
                if (!StringUtils.isEmpty(dataUrl)) {
                    return dataUrl;
                }
            } catch (Exception e) {
                sysMsgHandler
                        .sendMsg("解析数据服务器出错，原因：" + e.getMessage(), MSG_TYPE);
            }
            ThreadUtils.sleepQuietly(2000L);
        } while (testTimes < 10 && dataUrl == null);
        return dataUrl;
    }

    /**
     * 从指定的url中加载配置服务器
     */
    private ServerInfo parseServerInfo(HttpClient httpClient)
            throws IOException {
        // 获取路径
        ServerUrl serverUrl = variableService
                .getAttr("serverUrlData");
        // The "web" route falls back to the default URL from the route data. The fetched JSON is
        // cached locally and stored as "serverInfo" before the data search, so setDataUrl can
        // change that same object. The data search result is not checked: when no data route
        // answers, the data fields keep whatever the JSON held.
        if (serverUrl == null) {
            return null;
        }
        // 先处理最优路线
        String serverInfoUrl = testUrl(httpClient, serverUrl, "web", true);
        sysMsgHandler.sendMsg("从[" + serverInfoUrl + "]解析服务器信息", MSG_TYPE);
        serverInfoUrl = encryptService.formatUrl(serverInfoUrl);
        ServerInfo serverInfo = null;
        // 获取服务器信息
        {
            HttpGet httpGet = new HttpGet(serverInfoUrl);
            // 直接获取预设的路径
            System.out.println("获取serverInfo：" + serverInfoUrl);
            String json = HttpClientUtils.toString(httpClient, httpGet);
            if (!StringUtils.isEmpty(json)) {
                localSysConfHandler.putString("serverInfoJson", json);
            } else {
                sysMsgHandler.sendMsg("从[" + serverInfoUrl + "]解析服务器信息出错",
                        MSG_TYPE);
                return null;
            }
            System.out.println("获取serverInfo结果：" + json);
            Gson gson = new Gson();
            serverInfo = gson.fromJson(json, ServerInfo.class);
            getVariableService().setAttr("serverInfo", serverInfo);
            sysMsgHandler.sendMsg("从[" + serverInfoUrl + "]解析服务器信息成功",
                    MSG_TYPE);
        }
        parseDataServerInfo();
        sysMsgHandler.sendMsg("从[" + serverInfoUrl + "]解析数据信息成功",
                MSG_TYPE);
        variableService.remove("loadServerTestCount");
        // This sets a variable attribute, which is separate from the success field that
        // loadServerInfo keeps.
        getVariableService().setAttr("isLoadServerSuccess", true);
        // 解析完成
        return serverInfo;
    }

    /**
     * 从一个地址列表中获取最优路线
     *
     * @param httpClient 客户端
     * @param urlMap 可用服务对象
     * @param key        类别
     * @return 最优路线
     */
    private String testUrl(HttpClient httpClient,
                           Map<String, String[]> urlMap, String key) {
        // Candidates are tried in random order, and the first whose /tools/getTime.json answers
        // within MAX_TEST_TIME is returned. Failures are removed, so each address is tried at most
        // once. For example, with [A, B], if B is picked first and throws, it is dropped and A is
        // tried next; if both fail, the result is null.
        if (urlMap == null) {
            return null;
        }
        // 地址列表
        String[] urls = urlMap.get(key);
        if (urls == null || urls.length == 0) {
            return null;
        }
        List<String> urlLst = new ArrayList<String>();
        urlLst.addAll(Arrays.asList(urls));
        // 测试速度
        while (!urlLst.isEmpty()) {
            int index = RandomUtils.randomIndex(urlLst);// 随机获取
            String url = urlLst.get(index);
            URI serverUri = URI.create(url);
            sysMsgHandler.sendMsg("开始测试[" + serverUri + "]速度", MSG_TYPE);
            URI timeUri = serverUri.resolve("/tools/getTime.json");
            HttpGet httpGet = new HttpGet(timeUri);
            // 测试该网址的响应速度
            // 获取时间
            long startTestTime = System.currentTimeMillis();
            long testInterval = Long.MAX_VALUE;
            try {
                String timeJson = HttpClientUtils.toString(httpClient, httpGet);
                testInterval = System.currentTimeMillis() - startTestTime;
            } catch (Exception e) {
                // 失败了
            }
            sysMsgHandler.sendMsg("测试[" + serverUri + "]速度:" + testInterval,
                    MSG_TYPE);
            if (testInterval < MAX_TEST_TIME) {
                return url;
            } else {
                urlLst.remove(index);
            }
        }
        return null;
    }

    /**
     * 从服务器地址对象中获取最优的服务器地址
     *
     * @param httpClient 客户端
     * @param serverUrl 可用地址对象
     * @param key        指定的信息类别
     * @param useDefault 都不可用时是否使用默认地址
     * @return 最佳链接
     */
    private String testUrl(HttpClient httpClient, ServerUrl serverUrl,
                           String key, boolean useDefault) {
        // Private routes are tried before public ones. An empty private result also moves on to
        // the public map, but the default is used only when the public search returned null and
        // useDefault is set.
        Map<String, String[]> privateUrlMap = serverUrl.getPrivateMap();
        Map<String, String[]> publicUrlMap = serverUrl.getPublicMap();
        String useUrl = testUrl(httpClient, privateUrlMap, key); // 用内网地址
        if (StringUtils.isEmpty(useUrl)) {
            // 测试外网
            useUrl = testUrl(httpClient, publicUrlMap, key);
        }
        if (useUrl == null && useDefault) {
            // 尝试获取默认路线
            useUrl = serverUrl.getUrl();
        }
        return useUrl;
    }

    @Override
    public void loadOldServerInfo() {
        // Restores the route data and server info cached by earlier successful lookups, so callers
        // have addresses before a fresh search. The isLoadServerSuccess attribute is set to false
        // to mark them as not yet confirmed; the field of the same name is left unchanged.
        Gson gson = new Gson();
        // 优先加载本地已经获取的信息地址
        String serverUrlJsonData = localSysConfHandler.getString("serverUrlDataJson", "");
        if (!StringUtils.isEmpty(serverUrlJsonData)) {
            ServerUrl serverUrl = gson.fromJson(serverUrlJsonData,
                    ServerUrl.class);
            variableService.setAttr("serverUrlData", serverUrl);
        }
        String serverInfoJson = localSysConfHandler.getString("serverInfoJson", "");
        if (!StringUtils.isEmpty(serverInfoJson)) {
            // 加载这个
            ServerInfo serverInfo = gson.fromJson(serverInfoJson,
                    ServerInfo.class);
            getVariableService().setAttr("serverInfo", serverInfo);
        }
        getVariableService().setAttr("isLoadServerSuccess", false);
    }

    @Override
    public void afterLoadBean(BeanFactory factory) {
        // Every collaborator is looked up by bean name here. All other methods assume this has
        // already run.
        databaseManager = factory.getBean("databaseManager", DatabaseManager.class);
        sysMsgHandler = factory.getBean("sysMsgHandler", SysMsgHandler.class);
        variableService = factory.getBean("variableService", VariableService.class);
        nativeDataHandler = factory.getBean("nativeDataHandler", NativeDataHandler.class);
        msgHandler = factory.getBean("msgHandler", MsgHandler.class);
        userConfHandler = factory.getBean("userConfHandler", UserConfHandler.class);

        localSysConfHandler = factory.getBean("localSysConfHandler", LocalSysConfHandler.class);
        systemConfHandler = factory.getBean("systemConfHandler", SystemConfHandler.class);
        workspaceService = factory.getBean("workspaceService", WorkspaceService.class);
        encryptService = factory.getBean("encryptService", EncryptService.class);
        clientConfHandler = factory.getBean("clientConfHandler", ClientConfHandler.class);
    }

    @Override
    public void loadClientConf() throws Exception {
        // Fails fast until a server is known. The URL comes from the server info under
        // findClientConfUrl, with the given path as fallback, and an empty reply leaves the local
        // client config unchanged.
        ServerInfo serverInfo = getVariableService().getAttr("serverInfo");
        if (serverInfo == null) {
            // 还没有连上服务器
            throw new RuntimeException("还未连接上服务器！");
        }
        String updateUrl = ServerInfoUtils.getWebUrl(serverInfo, "findClientConfUrl", "/capi/findClientConf.json");
        HttpClient httpClient = HttpClientUtils.getFreeHttpClient();
        try {
            updateUrl = encryptService.formatUrl(updateUrl, false);
            String json = HttpClientUtils.toString(httpClient, new HttpGet(updateUrl));
            if (!StringUtils.isEmpty(json)) {
                ClientConfVo clientConfVo = new Gson().fromJson(json, ClientConfVo.class);
                clientConfHandler.updateConf(clientConfVo);
            }
        } finally {
            HttpClientUtils.closeHttpClient(httpClient);
        }
    }

    @Override
    public HttpJsonResult saveClientConf() throws Exception {
        ServerInfo serverInfo = getVariableService().getAttr("serverInfo");
        if (serverInfo == null) {
            // 还没有连上服务器
            throw new RuntimeException("还未连接上服务器！");
        }
        HttpClient httpClient = HttpClientUtils.getFreeHttpClient();
        try {
            // "*" fetches every item. With nothing stored locally, the result is success and no
            // request is sent. A server-reported failure is passed back as the server's result.
            // Any exception in the request or parsing yields DEFAULT_ERROR after the client is
            // closed, but the missing-server exception above is thrown before the try and reaches
            // the caller.
            List<ClientConfItem> confItems = clientConfHandler.getClientConf("*");
            if (confItems != null && !confItems.isEmpty()) {
                Gson gson = new Gson();
                String json = gson.toJson(confItems);
                String saveUpdateUrl = ServerInfoUtils.getWebUrl(serverInfo, "saveClientConfUrl", "/capi/saveClientConf.json");
                saveUpdateUrl = encryptService.formatUrl(saveUpdateUrl, false);
                HttpPost httpPost = new HttpPost(saveUpdateUrl);
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("json", json));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                String result = HttpClientUtils.toString(httpClient, httpPost);
                HttpJsonResult jsonResult = gson.fromJson(result, HttpJsonResult.class);
                if (jsonResult.isSuccess()) {
                    return HttpJsonResult.DEFAULT_SUCCESS;
                } else {
                    return jsonResult;
                }
            } else {
                return HttpJsonResult.DEFAULT_SUCCESS;
            }
        } catch (Exception e) {
            // 上传错误
            e.printStackTrace();
        } finally {
            HttpClientUtils.closeHttpClient(httpClient);
        }
        return HttpJsonResult.DEFAULT_ERROR;
    }
}
