/*
 * Declares the native operations that the app's script and page layer can call: menus and the soft
 * keyboard, embedded web pages and web views, file and HTTP access, simulated key and pointer
 * input, device and network facts, a keyed result store, typed variables, grouped and per-user
 * configuration, and period data loading. Only signatures are declared here, so every behaviour,
 * threading rule and storage choice belongs to the implementing class. Methods that touch files or
 * the network declare IOException, and script evaluation and activity start declare Exception, so
 * callers must handle those failures.
 */
package cn.mimetia.echart.core.handler;

import java.io.IOException;
import java.util.Map;

/**
 * 原生接口
 *
 */
@SuppressWarnings({"JavadocReference", "UnusedDeclaration", "WeakerAccess"})
public interface NativeApiAware {
    // hideMenu and showMenu form a pair; the interface keeps no state of its own, so whether
    // repeated calls nest or simply toggle is decided by the implementation.
    void hideMenu();

    void showMenu();

    /**
     * 打开系统选项菜单
     */
    void openOptionsMenu();

    /**
     * 隐藏输入法
     */
    void hideSoftInput();

    /**
     * 显示输入法
     */
    void showSoftInput();

    /**
     * 打开网页
     *
     * @param url
     * @param transparent
     */
    void showWebPage(String url, boolean transparent);

    void removeWebPage();

    // Web and data URLs are kept as two separate families, each with a name-based lookup that
    // takes a relative fallback and its own base URL getter below.
    String getWebUrl(String urlName, String defaultRelativeUrl);

    String getDataUrl(String urlName, String defaultRelativeUrl);

    String getWebBaseUrl();

    String getDataBaseUrl();

    String encryptUrl(String url);

    void logout();

    void doLoginSuccess(String token);

    void replaceToMainFragment();

    void showMainFragment();

    void appendStringToFile(String file, CharSequence data) throws IOException;

    void writeStringToFile(String file, CharSequence data) throws IOException;

    String readFileToString(String file) throws IOException;

    void deleteFile(String file) throws IOException;

    void deleteDirectory(String dir) throws IOException;

    // Takes and returns a single String rather than typed objects, so the list of files and the
    // outcome must be encoded by the caller and decoded by the implementation.
    String downloadFiles(String downloadFileStrArr) throws IOException;

    String request(String confJson) throws IOException;

    // Lower-level variant of request: method, data type, URL, body, params, headers and both
    // charsets are passed as separate strings instead of one JSON configuration.
    String request2(String method, String dataType, String url, String json, String params, String headers,
                                  String requestCharset, String responseCharset) throws IOException;

    // Unlike request and request2 this declares no checked exception, so any failure has to
    // surface through the returned String or an unchecked exception.
    String fetchUrl(String url, String method, String params, String headers, String charset);

    void sendCharacter(int keyCode);

    // Takes the raw fields of a pointer event, namely both timestamps, the action code,
    // coordinates and meta state, while sendMouseClick below takes only a position.
    void sendPointer(long downTime, long eventTime, int action, float x, float y, int metaState);

    void sendKeyDownUp(int keyCode);

    void sendString(String text);

    void sendMouseClick(float x, float y);

    String getVersionName();

    int getVersionCode();

    int getConfVersionCode();

    String getHardwareId();

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getClientType();

    String getAllIp();

    String getIp();

    String getAllMac();

    String getAndroidId();

    String getScreenSize();

    int getScreenHeight();

    int getScreenWidth();

    boolean isNetworkConnected();

    String getCityId();

    boolean isTcpSessionConnected();

    String getTcpSessionLastState();

    boolean isSoftInputActive();

    void debug(String msg);

    void showMsg(String msg);

    boolean hasResult(String key);

    // Results are addressed by a key plus a path inside the stored value, and remove lets a single
    // read also drop the entry; the Json variants return the same lookups as JSON text.
    Object getResult(String key, String path, boolean remove);

    Object getTaskState(String key, String path);

    String getJsonTaskState(String key, String path);

    String getJsonResult(String key, String path, boolean remove);

    void updatePeriod(boolean reloadPage);

    // Typed variables are stored per key, each getter takes the value to return when none is
    // found, and getVarToJson and setVarByJson move a variable as JSON, with a class name supplied
    // for decoding.
    void setStringVar(String key, String value);

    void setBooleanVar(String key, boolean value);

    void setIntVar(String key, int value);

    String getStringVar(String key, String defaultValue);

    boolean getBooleanVar(String key, boolean defaultValue);

    int getIntVar(String key, int defaultValue);

    String getVarToJson(String key);

    void setVarByJson(String key, String jsonData, String classname);

    void updateHtml(boolean reloadPage);

    void updateWebLastPeriodCode(String lastPeriodCode);

    void removeResult(String key);

    void removeWebView(String id);

    String addWebView(String url, int left, int top, int width, int height, float rotation, String script);

    void startActivity(String url, String type) throws Exception;

    void toNextChart();

    void toLastChart();

    Map<String, Object> getDeviceInfo();

    String getDeviceInfoToJson();

    Object evalScript(String script) throws Exception;

    void clearAllResult();

    String evalScriptAsync(String script) throws Exception;

    // Commands are chosen by an integer type with a JSON payload; the Async and ToJson forms all
    // return String instead of Object.
    Object exeJsonCmd(int cmdType, String json);

    String exeJsonCmdAsync(int cmdType, String json);

    String exeJsonCmdToJson(int cmdType, String json);

    String exeJsonCmdToJsonAsync(int cmdType, String json);

    String getHcode();

    // Conf methods scope every key by a group name, while the UserConf methods below take no group
    // and form one user-level store that clearUserConf empties as a whole.
    void putIntConf(String group, String key, int value);

    void putLongConf(String group, String key, long value);

    void putBooleanConf(String group, String key, boolean value);

    void putFloatConf(String group, String key, float value);

    void putStringConf(String group, String key, String value);

    int getIntConf(String group, String key, int defaultVal);

    long getLongConf(String group, String key, long defaultVal);

    boolean getBooleanConf(String group, String key, boolean defaultVal);

    float getFloatConf(String group, String key, float defaultVal);

    String getStringConf(String group, String key, String defaultVal);

    void removeConf(String group, String key);

    void clearConf(String group);

    boolean containsConf(String group, String key);

    void putIntUserConf(String key, int value);

    void putLongUserConf(String key, long value);

    void putBooleanUserConf(String key, boolean value);

    void putFloatUserConf(String key, float value);

    void putStringUserConf(String key, String value);

    int getIntUserConf(String key, int defaultVal);

    long getLongUserConf(String key, long defaultVal);

    boolean getBooleanUserConf(String key, boolean defaultVal);

    float getFloatUserConf(String key, float defaultVal);

    String getStringUserConf(String key, String defaultVal);

    void removeUserConf(String key);

    void clearUserConf();

    boolean containsUserConf(String key);

    Map<String, ?> getAllUserConf();

    void loadConf();

    String getTcpUri();

    String getAccessToken();

    void setAccessToken(String token);

    void doAfterRefreshData();

    // Reports success as a boolean; the Integer size allows null, which the implementation has to
    // handle.
    boolean loadPeriodData(Integer size, String lastPcode) throws Exception;

    boolean loadPeriodDataByLotId(String lotteryId, Integer size, String lastPcode) throws Exception;

    boolean updateBodyByLastPcode(String lastPcode, int size) throws Exception;

    String getNetworkStateJson();

    Map<String, Long> getMemoryInfo();

    String getMemoryInfoToJson();
}
