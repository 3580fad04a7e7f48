package cn.mimetia.echart.core.utils;

/**
 * Called on the worker thread started by requestStringAsyn, not on the caller's thread.
 */
public interface HttpRequestCallback {
	/**
	 * http请求回调接口
	 * @param success 请求是否成功
	 * @param result 请求结果
	 * success为true时 result为请求返回的string<br>
	 * success为false时，result为Exception
	 */
	public void callback(boolean success,Object result);
}
