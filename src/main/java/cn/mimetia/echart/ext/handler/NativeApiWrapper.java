package cn.mimetia.echart.ext.handler;

import android.webkit.JavascriptInterface;

import cn.mimetia.echart.core.handler.NativeApiAware;

import java.io.IOException;
import java.util.Map;

/**
 * Bean "nativeApi": exposes every NativeApiAware method to page scripts and hands it on to NativeApi.
 */
public class NativeApiWrapper implements NativeApiAware {

	@JavascriptInterface
	public void hideMenu() {
		NativeApi.getInstance().hideMenu();
	}

	@JavascriptInterface
	public void showMenu() {
		NativeApi.getInstance().showMenu();
	}

	@JavascriptInterface
	public void openOptionsMenu() {
		NativeApi.getInstance().openOptionsMenu();
	}

	@JavascriptInterface
	public void hideSoftInput() {
		NativeApi.getInstance().hideSoftInput();
	}

	@JavascriptInterface
	public void showSoftInput() {
		NativeApi.getInstance().showSoftInput();
	}

	@JavascriptInterface
	public void showWebPage(String url, boolean transparent) {
		NativeApi.getInstance().showWebPage(url, transparent);
	}

	@JavascriptInterface
	public void removeWebPage() {
		NativeApi.getInstance().removeWebPage();
	}

	@JavascriptInterface
	public String getWebUrl(String urlName, String defaultRelativeUrl) {
		return NativeApi.getInstance().getWebUrl(urlName, defaultRelativeUrl);
	}

	@JavascriptInterface
	public String getDataUrl(String urlName, String defaultRelativeUrl) {
		return NativeApi.getInstance().getDataUrl(urlName, defaultRelativeUrl);
	}

	@JavascriptInterface
	public String getWebBaseUrl() {
		return NativeApi.getInstance().getWebBaseUrl();
	}

	@JavascriptInterface
	public String getDataBaseUrl() {
		return NativeApi.getInstance().getDataBaseUrl();
	}

	@JavascriptInterface
	public String encryptUrl(String url) {
		return NativeApi.getInstance().encryptUrl(url);
	}

	@JavascriptInterface
	public void logout() {
		NativeApi.getInstance().logout();
	}

	@JavascriptInterface
	public void doLoginSuccess(String token) {
		NativeApi.getInstance().doLoginSuccess(token);
	}

	@JavascriptInterface
	public void replaceToMainFragment() {
		NativeApi.getInstance().replaceToMainFragment();
	}

	@JavascriptInterface
	public void showMainFragment() {
		NativeApi.getInstance().showMainFragment();
	}

	@JavascriptInterface
	public void appendStringToFile(String file, CharSequence data) throws IOException {
		NativeApi.getInstance().appendStringToFile(file, data);
	}

	@JavascriptInterface
	public void writeStringToFile(String file, CharSequence data) throws IOException {
		NativeApi.getInstance().writeStringToFile(file, data);
	}

	@JavascriptInterface
	public String readFileToString(String file) throws IOException {
		return NativeApi.getInstance().readFileToString(file);
	}

	@JavascriptInterface
	public void deleteFile(String file) throws IOException {
		NativeApi.getInstance().deleteFile(file);
	}

	@JavascriptInterface
	public void deleteDirectory(String dir) throws IOException {
		NativeApi.getInstance().deleteDirectory(dir);
	}

	@JavascriptInterface
	public String downloadFiles(String downloadFileStrArr) throws IOException {
		return NativeApi.getInstance().downloadFiles(downloadFileStrArr);
	}

	@JavascriptInterface
	public String request(String confJson) throws IOException {
		return NativeApi.getInstance().request(confJson);
	}

	@JavascriptInterface
	public String request2(String method, String dataType, String url, String json, String params, String headers, String requestCharset, String responseCharset) throws IOException {
		return NativeApi.getInstance().request2(method, dataType, url, json, params, headers, requestCharset, responseCharset);
	}

	@JavascriptInterface
	public String fetchUrl(String url, String method, String params, String headers, String charset) {
		return NativeApi.getInstance().fetchUrl(url, method, params, headers, charset);
	}

	@JavascriptInterface
	public void sendCharacter(int key) {
		NativeApi.getInstance().sendCharacter(key);
	}

	@JavascriptInterface
	public void sendPointer(long downTime, long eventTime, int action, float x, float y, int metaState) {
		NativeApi.getInstance().sendPointer(downTime, eventTime, action, x, y, metaState);
	}

	@JavascriptInterface
	public void sendKeyDownUp(int key) {
		NativeApi.getInstance().sendKeyDownUp(key);
	}

	@JavascriptInterface
	public void sendString(String text) {
		NativeApi.getInstance().sendString(text);
	}

	@JavascriptInterface
	public void sendMouseClick(float x, float y) {
		NativeApi.getInstance().sendMouseClick(x, y);
	}

	@JavascriptInterface
	public String getVersionName() {
		return NativeApi.getInstance().getVersionName();
	}

	@JavascriptInterface
	public int getVersionCode() {
		return NativeApi.getInstance().getVersionCode();
	}

	@JavascriptInterface
	public int getConfVersionCode() {
		return NativeApi.getInstance().getConfVersionCode();
	}

	@JavascriptInterface
	public String getHardwareId() {
		return NativeApi.getInstance().getHardwareId();
	}

	@JavascriptInterface
	public String getDeviceId() {
		return NativeApi.getInstance().getDeviceId();
	}

	@JavascriptInterface
	public void setDeviceId(String deviceId) {
		NativeApi.getInstance().setDeviceId(deviceId);
	}

	@JavascriptInterface
	public String getClientType() {
		return NativeApi.getInstance().getClientType();
	}

	@JavascriptInterface
	public String getAllIp() {
		return NativeApi.getInstance().getAllIp();
	}

	@JavascriptInterface
	public String getIp() {
		return NativeApi.getInstance().getIp();
	}

	@JavascriptInterface
	public String getAllMac() {
		return NativeApi.getInstance().getAllMac();
	}

	@JavascriptInterface
	public String getAndroidId() {
		return NativeApi.getInstance().getAndroidId();
	}

	@JavascriptInterface
	public String getScreenSize() {
		return NativeApi.getInstance().getScreenSize();
	}

	@JavascriptInterface
	public int getScreenHeight() {
		return NativeApi.getInstance().getScreenHeight();
	}

	@JavascriptInterface
	public int getScreenWidth() {
		return NativeApi.getInstance().getScreenWidth();
	}

	@JavascriptInterface
	public boolean isNetworkConnected() {
		return NativeApi.getInstance().isNetworkConnected();
	}

	@JavascriptInterface
	public String getCityId() {
		return NativeApi.getInstance().getCityId();
	}

	@JavascriptInterface
	public boolean isTcpSessionConnected() {
		return NativeApi.getInstance().isTcpSessionConnected();
	}

	@JavascriptInterface
	public String getTcpSessionLastState() {
		return NativeApi.getInstance().getTcpSessionLastState();
	}

	@JavascriptInterface
	public boolean isSoftInputActive() {
		return NativeApi.getInstance().isSoftInputActive();
	}

	@JavascriptInterface
	public void debug(String msg) {
		NativeApi.getInstance().debug(msg);
	}

	@JavascriptInterface
	public void showMsg(String msg) {
		NativeApi.getInstance().showMsg(msg);
	}

	@JavascriptInterface
	public boolean hasResult(String key) {
		return NativeApi.getInstance().hasResult(key);
	}

	@JavascriptInterface
	public Object getResult(String key, String path, boolean remove) {
		return NativeApi.getInstance().getResult(key, path, remove);
	}

	@JavascriptInterface
	public Object getTaskState(String key, String path) {
		return NativeApi.getInstance().getTaskState(key, path);
	}

	@JavascriptInterface
	public String getJsonTaskState(String key, String path) {
		return NativeApi.getInstance().getJsonTaskState(key, path);
	}

	@JavascriptInterface
	public String getJsonResult(String key, String path, boolean remove) {
		return NativeApi.getInstance().getJsonResult(key, path, remove);
	}

	@JavascriptInterface
	public void updatePeriod(boolean reloadPage) {
		NativeApi.getInstance().updatePeriod(reloadPage);
	}

	@JavascriptInterface
	public void setStringVar(String key, String value) {
		NativeApi.getInstance().setStringVar(key, value);
	}

	@JavascriptInterface
	public void setBooleanVar(String key, boolean value) {
		NativeApi.getInstance().setBooleanVar(key, value);
	}

	@JavascriptInterface
	public void setIntVar(String key, int value) {
		NativeApi.getInstance().setIntVar(key, value);
	}

	@JavascriptInterface
	public String getStringVar(String key, String defaultValue) {
		return NativeApi.getInstance().getStringVar(key, defaultValue);
	}

	@JavascriptInterface
	public boolean getBooleanVar(String key, boolean defaultValue) {
		return NativeApi.getInstance().getBooleanVar(key, defaultValue);
	}

	@JavascriptInterface
	public int getIntVar(String key, int defaultValue) {
		return NativeApi.getInstance().getIntVar(key, defaultValue);
	}

	@JavascriptInterface
	public String getVarToJson(String key) {
		return NativeApi.getInstance().getVarToJson(key);
	}

	@JavascriptInterface
	public void setVarByJson(String key, String json, String type) {
		NativeApi.getInstance().setVarByJson(key, json, type);
	}

	@JavascriptInterface
	public void updateHtml(boolean reloadPage) {
		NativeApi.getInstance().updateHtml(reloadPage);
	}

	@JavascriptInterface
	public void updateWebLastPeriodCode(String lastPeriodCode) {
		NativeApi.getInstance().updateWebLastPeriodCode(lastPeriodCode);
	}

	@JavascriptInterface
	public void removeResult(String key) {
		NativeApi.getInstance().removeResult(key);
	}

	@JavascriptInterface
	public void removeWebView(String id) {
		NativeApi.getInstance().removeWebView(id);
	}

	@JavascriptInterface
	public String addWebView(String url, int left, int top, int width, int height, float rotation, String script) {
		return NativeApi.getInstance().addWebView(url, left, top, width, height, rotation, script);
	}

	@JavascriptInterface
	public void startActivity(String url, String type) throws Exception {
		NativeApi.getInstance().startActivity(url, type);
	}

	@JavascriptInterface
	public void toNextChart() {
		NativeApi.getInstance().toNextChart();
	}

	@JavascriptInterface
	public void toLastChart() {
		NativeApi.getInstance().toLastChart();
	}

	@JavascriptInterface
	public Map<String, Object> getDeviceInfo() {
		return NativeApi.getInstance().getDeviceInfo();
	}

	@JavascriptInterface
	public String getDeviceInfoToJson() {
		return NativeApi.getInstance().getDeviceInfoToJson();
	}

	@JavascriptInterface
	public Object evalScript(String script) throws Exception {
		return NativeApi.getInstance().evalScript(script);
	}

	@JavascriptInterface
	public void clearAllResult() {
		NativeApi.getInstance().clearAllResult();
	}

	@JavascriptInterface
	public String evalScriptAsync(String script) throws Exception {
		return NativeApi.getInstance().evalScriptAsync(script);
	}

	@JavascriptInterface
	public Object exeJsonCmd(int cmdType, String json) {
		return NativeApi.getInstance().exeJsonCmd(cmdType, json);
	}

	@JavascriptInterface
	public String exeJsonCmdAsync(int cmdType, String json) {
		return NativeApi.getInstance().exeJsonCmdAsync(cmdType, json);
	}

	@JavascriptInterface
	public String exeJsonCmdToJson(int cmdType, String json) {
		return NativeApi.getInstance().exeJsonCmdToJson(cmdType, json);
	}

	@JavascriptInterface
	public String exeJsonCmdToJsonAsync(int cmdType, String json) {
		return NativeApi.getInstance().exeJsonCmdToJsonAsync(cmdType, json);
	}

	@JavascriptInterface
	public String getHcode() {
		return NativeApi.getInstance().getHcode();
	}

	@JavascriptInterface
	public void putIntConf(String group, String key, int value) {
		NativeApi.getInstance().putIntConf(group, key, value);
	}

	@JavascriptInterface
	public void putLongConf(String group, String key, long value) {
		NativeApi.getInstance().putLongConf(group, key, value);
	}

	@JavascriptInterface
	public void putBooleanConf(String group, String key, boolean value) {
		NativeApi.getInstance().putBooleanConf(group, key, value);
	}

	@JavascriptInterface
	public void putFloatConf(String group, String key, float value) {
		NativeApi.getInstance().putFloatConf(group, key, value);
	}

	@JavascriptInterface
	public void putStringConf(String group, String key, String value) {
		NativeApi.getInstance().putStringConf(group, key, value);
	}

	@JavascriptInterface
	public int getIntConf(String group, String key, int defaultVal) {
		return NativeApi.getInstance().getIntConf(group, key, defaultVal);
	}

	@JavascriptInterface
	public long getLongConf(String group, String key, long defaultVal) {
		return NativeApi.getInstance().getLongConf(group, key, defaultVal);
	}

	@JavascriptInterface
	public boolean getBooleanConf(String group, String key, boolean defaultVal) {
		return NativeApi.getInstance().getBooleanConf(group, key, defaultVal);
	}

	@JavascriptInterface
	public float getFloatConf(String group, String key, float defaultVal) {
		return NativeApi.getInstance().getFloatConf(group, key, defaultVal);
	}

	@JavascriptInterface
	public String getStringConf(String group, String key, String defaultVal) {
		return NativeApi.getInstance().getStringConf(group, key, defaultVal);
	}

	@JavascriptInterface
	public void removeConf(String group, String key) {
		NativeApi.getInstance().removeConf(group, key);
	}

	@JavascriptInterface
	public void clearConf(String group) {
		NativeApi.getInstance().clearConf(group);
	}

	@JavascriptInterface
	public boolean containsConf(String group, String key) {
		return NativeApi.getInstance().containsConf(group, key);
	}

	@JavascriptInterface
	public void putIntUserConf(String key, int value) {
		NativeApi.getInstance().putIntUserConf(key, value);
	}

	@JavascriptInterface
	public void putLongUserConf(String key, long value) {
		NativeApi.getInstance().putLongUserConf(key, value);
	}

	@JavascriptInterface
	public void putBooleanUserConf(String key, boolean value) {
		NativeApi.getInstance().putBooleanUserConf(key, value);
	}

	@JavascriptInterface
	public void putFloatUserConf(String key, float value) {
		NativeApi.getInstance().putFloatUserConf(key, value);
	}

	@JavascriptInterface
	public void putStringUserConf(String key, String value) {
		NativeApi.getInstance().putStringUserConf(key, value);
	}

	@JavascriptInterface
	public int getIntUserConf(String key, int defaultVal) {
		return NativeApi.getInstance().getIntUserConf(key, defaultVal);
	}

	@JavascriptInterface
	public long getLongUserConf(String key, long defaultVal) {
		return NativeApi.getInstance().getLongUserConf(key, defaultVal);
	}

	@JavascriptInterface
	public boolean getBooleanUserConf(String key, boolean defaultVal) {
		return NativeApi.getInstance().getBooleanUserConf(key, defaultVal);
	}

	@JavascriptInterface
	public float getFloatUserConf(String key, float defaultVal) {
		return NativeApi.getInstance().getFloatUserConf(key, defaultVal);
	}

	@JavascriptInterface
	public String getStringUserConf(String key, String defaultVal) {
		return NativeApi.getInstance().getStringUserConf(key, defaultVal);
	}

	@JavascriptInterface
	public void removeUserConf(String key) {
		NativeApi.getInstance().removeUserConf(key);
	}

	@JavascriptInterface
	public void clearUserConf() {
		NativeApi.getInstance().clearUserConf();
	}

	@JavascriptInterface
	public boolean containsUserConf(String key) {
		return NativeApi.getInstance().containsUserConf(key);
	}

	@JavascriptInterface
	public Map<String, ?> getAllUserConf() {
		return NativeApi.getInstance().getAllUserConf();
	}

	@JavascriptInterface
	public void loadConf() {
		NativeApi.getInstance().loadConf();
	}

	@JavascriptInterface
	public String getTcpUri() {
		return NativeApi.getInstance().getTcpUri();
	}

	@JavascriptInterface
	public String getAccessToken() {
		return NativeApi.getInstance().getAccessToken();
	}

	@JavascriptInterface
	public void setAccessToken(String token) {
		NativeApi.getInstance().setAccessToken(token);
	}

	@JavascriptInterface
	public void doAfterRefreshData() {
		NativeApi.getInstance().doAfterRefreshData();
	}

	@JavascriptInterface
	public boolean loadPeriodData(Integer size, String lastPcode) throws Exception {
		return NativeApi.getInstance().loadPeriodData(size, lastPcode);
	}

	@JavascriptInterface
	public boolean loadPeriodDataByLotId(String lotteryId, Integer size, String lastPcode) throws Exception {
		return NativeApi.getInstance().loadPeriodDataByLotId(lotteryId, size, lastPcode);
	}

	@JavascriptInterface
	public boolean updateBodyByLastPcode(String lastPcode, int size) throws Exception {
		return NativeApi.getInstance().updateBodyByLastPcode(lastPcode, size);
	}

	@JavascriptInterface
	public String getNetworkStateJson() {
		return NativeApi.getInstance().getNetworkStateJson();
	}

	@JavascriptInterface
	public Map<String, Long> getMemoryInfo() {
		return NativeApi.getInstance().getMemoryInfo();
	}

	@JavascriptInterface
	public String getMemoryInfoToJson() {
		return NativeApi.getInstance().getMemoryInfoToJson();
	}
}
