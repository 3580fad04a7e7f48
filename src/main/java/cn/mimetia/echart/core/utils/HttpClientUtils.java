/*
 * Wraps one shared, pooled Apache HttpClient. getFreeHttpClient and getThreadSafeClient build it
 * lazily with createThreadSafeClient, and closeHttpClient leaves it open, so callers can pair get
 * and close freely. The builder helpers (createGet, createPost, addHeaders, appendParams,
 * initRequest) prepare requests. The toString and requestString variants run them and return the
 * body, throwing IOException on any status but 200; execute streams the body into an OutputStream;
 * requestStringAsyn runs a request on a new thread and reports through HttpRequestCallback. Each
 * finished response goes to closeQuietly so its connection can return to the pool.
 */
package cn.mimetia.echart.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {
	
	
	private HttpClientUtils(){
		
	}
	
	private static HttpClientUtils instance;
	
	/**
	 * Returns a lazily created instance; every helper is static, so the instance carries no state.
	 */
	public static HttpClientUtils getInstance() {
		if(instance == null) {
			instance = new HttpClientUtils();
		}
		return instance;
	}
	
	/**
	 * Returns the shared pooled client on every call, not a new one.
	 */
	public static HttpClient getFreeHttpClient(){
		return getThreadSafeClient();
	}
	
	private static HttpClient threadSafeClient;
	
	/**
	 * synchronized so that concurrent first calls build exactly one client, and that same client
	 * then serves every thread.
	 */
	public static synchronized HttpClient getThreadSafeClient(){
		if(threadSafeClient == null){
			threadSafeClient = createThreadSafeClient();
		}
		return threadSafeClient;
	}
	
	/**
	 * 取得线程安全的HttpClient
	 * @return
	 */
	public static HttpClient createThreadSafeClient( ){
		final int SOCKET_BUFFER_SIZE = 8 * 1024; //按照8K定义
		
		final int MAX_TOTAL_CONNECTIONS = 60;//最大连接数
		final int WAIT_TIMEOUT = 1000;//连接池中获取连接时，最大等待时间
		final int CONNECT_TIMEOUT = 15000; //定义了通过网络与服务器建立连接的超时时间。
		final int SO_TIMEOUT = 15000;	//定义了Socket读数据的超时时间
		final String CHARSET = "UTF-8"; 	//如果不设置，则使用org.apache.http.protocol.HTTP.DEFAULT_CONTENT_CHARSET（ISO-8859-1）
		final boolean IS_STALE_CHECK = false;
		
		// Pool settings: a caller waits up to 1000 ms for a free connection, connecting and each
		// socket read time out after 15000 ms, and at most 20 connections per route and 60 in
		// total are open.
		BasicHttpParams params = new BasicHttpParams();
		//设置连接池获取连接的超时时间
		ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
		//设置socket打开连接的超时时间
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		//set socket timeout
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		
	    //设置最大连接路由，应用在连接池中
	    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(DEFAULT_HOST_CONNECTIONS);
	    // With 20 per route and 60 in total, three hosts at full use fill the pool, and further
	    // requests wait up to WAIT_TIMEOUT for a connection.
	    ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		
	    // Sets the maximum number of connections allowed.
	    ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
		
		//启用expect-continue握手状态
		HttpProtocolParams.setUseExpectContinue(params, true);
		
		// 关闭过期连接检查
		HttpConnectionParams.setStaleCheckingEnabled(params, IS_STALE_CHECK);
		// Requests use HTTP/1.1, UTF-8 as the default content charset, and automatic redirect
		// handling.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		HttpClientParams.setRedirecting(params, true);
		
		//设置 user-agent
		String userAgent = "Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.04";
		HttpProtocolParams.setUserAgent(params, userAgent);
		
		HttpConnectionParams.setTcpNoDelay(params, true);//Tcp
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		
		// 使用默认的证书与主机名校验
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		//注册http与https
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Only the http and https schemes are registered, so this client cannot execute a URL with
		// any other scheme.
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		
		// The thread-safe connection manager is what lets requestStringAsyn and other threads
		// share the single client.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		
		return new DefaultHttpClient(cm, params);
	}
	/**
	 * Per-route connection cap used by createThreadSafeClient.
	 */
	private static final int DEFAULT_HOST_CONNECTIONS = 20;
	private static final int DEFAULT_MAX_CONNECTIONS = 60;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8*1024;
	private static final int DEFAULT_SOCKET_TIMEOUT = 15000;
	
	/**
	 * 共享的连接池客户端，此处不关闭
	 */
	public static void closeHttpClient(HttpClient httpClient) {
	}
	
	public static HttpGet createGet(String url){
		return new HttpGet(url);
	}
	
	public static void addHeaders(HttpUriRequest httpRequest,Map headers){
		if(headers == null || headers.isEmpty()){
			return;
		}
		// Keys and values go through toString, and a null value becomes an empty header value.
		// addHeader appends, so a name already on the request ends up there twice.
		for(Map.Entry entry : (Set<Map.Entry>) headers.entrySet()){
			String k = entry.getKey().toString();
			Object v = entry.getValue();
			if(v == null){
				v = "";
			}
			httpRequest.addHeader(k, v.toString());
		}
	}
	
	/**
	 * 创建post的请求对象
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static HttpPost createPost(String url) throws UnsupportedEncodingException{
		return createPost(url,null);
	}
	
	/**
	 * 创建post的请求对象
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static HttpPost createPost(String url,Map params) throws UnsupportedEncodingException{
		HttpPost httpPost = new HttpPost(url);
		
		// With null or empty params no entity is set and the POST has no body. Otherwise each
		// entry becomes a UTF-8 url-encoded form field, and a null value becomes empty, so {a=1,
		// b=null} gives the body a=1&b=.
		if(params != null && !params.isEmpty()){
			Set paramEntry = params.entrySet();
			List <NameValuePair> paramsList = new ArrayList<NameValuePair>();
			for(Map.Entry entry : (Set<Map.Entry>) paramEntry){
				String key = entry.getKey().toString();
				Object valObj = entry.getValue();
				String value = valObj == null?"":valObj.toString();
				paramsList.add(new BasicNameValuePair(key, value));
			}
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList,"UTF-8");
			httpPost.setEntity(entity);
		}
		
		return httpPost;
	}
	
	/**
	 * 给指定的url增加参数
	 * @param url
	 * @param key
	 * @param value
	 * @return
	 */
	public static String appendParams(String url,String key,Object value){
		StringBuilder sb = new StringBuilder(url);
		if(url.indexOf("?") == -1){
			sb.append("?");
		}else{
			sb.append("&");
		}
		sb.append(key).append("=").append(value);
		return sb.toString();
	}
	
	/**
	 * 给指定的url增加参数
	 * @param url
	 * @param params
	 * @return
	 */
	public static String appendParams(String url,Map<String,?> params){
		if(params == null || params.isEmpty()){
			return url;
		}
		
		StringBuilder sb = new StringBuilder(url);
		if(url.indexOf("?") == -1){
			sb.append("?");
		}else{
			sb.append("&");
		}
		
		for(Map.Entry<String,?> entry : params.entrySet()){
			sb.append(entry.getKey()).append("=").append(entry.getValue());
			sb.append("&");
		}
		return sb.toString();
	}
	

	public static void consume(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        // Only a streaming entity holds an open stream. Closing it ends the response so its pooled
        // connection can be released; repeatable entities are left alone.
        if (entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }
	
	public static void closeQuietly(HttpResponse response){
		if(response == null){
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		if(httpEntity != null){
			// An IOException while consuming is ignored, so cleanup in a finally block never
			// replaces the caller's exception.
			try {
				consume(httpEntity);
			} catch (IOException e) {
			}
		}
	}
	
	
	
	public static void requestStringAsyn(final HttpUriRequest request){
		requestStringAsyn(request,null,null);
	}
	
	public static void requestStringAsyn(final HttpUriRequest request,String charset) {
		requestStringAsyn(request,null,charset);
	}
	
	public static void requestStringAsyn(final HttpUriRequest request,final HttpRequestCallback callback){
		requestStringAsyn(request,callback,null);
	}
	
	/**
	 * 异步，多线程请求
	 * 回调函数通知
	 * @param request
	 * @param callback
	 */
	public static void requestStringAsyn(final HttpUriRequest request,final HttpRequestCallback callback,final String charset){
		// Each call starts a new thread, with no pool or limit. The callback gets (true, body) or
		// (false, exception); with a null callback, both the result and any error are dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String html = HttpClientUtils.toString(request,charset);
					if(callback != null){
						callback.callback(true, html);
					}
				} catch (Exception e) {
					if(callback != null){
						callback.callback(false, e);
					}
				}
			}
		}).start();
	}
	
	public static String toString(HttpUriRequest request) throws IOException{
		// A null charset leaves the choice of decoding to the four-argument toString.
		return toString(request, null);
	}
	
	public static String requestString(HttpUriRequest request) throws IOException{
		return toString(request);
	}
	
	public static String requestString(HttpUriRequest request,String charset) throws IOException{
		return toString(request,charset);
	}
	
	public static String toString(HttpUriRequest request, String charset) throws IOException{
		HttpClient httpClient = HttpClientUtils.getFreeHttpClient();
		try {
			return toString(httpClient, request,null,charset);
		} finally{
			closeHttpClient(httpClient);
		}
	}

	
	/**
	 * 执行request返回字符串。
	 * @param request
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static String toString(HttpClient httpClient,HttpUriRequest request) throws IOException{
		return toString(httpClient,request,null,null);
	}
	
	/**
	 * 处理服务器在连接时可能会出现的异常，加入重试功能。
	 * 出现异常时重试，最多执行retryCount次
	 * @param httpClient
	 * @param request
	 * @param retryCount
	 * @return
	 * @throws IOException
	 */
	public static String toString(HttpClient httpClient,HttpUriRequest request,int retryCount) throws IOException  {
		boolean ok = false;
		String html = null;
		IOException exception = null;
		// Only an IOException triggers another try, and the same request object is executed again.
		// Example: retryCount 3 with two failures and then a success returns that body, and three
		// failures rethrow the last exception. A retryCount of 0 or less sends nothing and returns
		// null.
		for(int i=0;i<retryCount;i++) {
			try {
				html = toString(httpClient,request,null,null);
				ok = true;
				break;
			} catch (IOException e) {
				exception = e;
			}
		}
		if(!ok && exception != null) {
			throw exception;
		}
		return html;
	}
	
	/**
	 * 执行request返回直接输出到stream 
	 * @param httpClient
	 * @param request
	 * @param outputStream
	 * @return
	 * @throws IOException
	 */
	public static String execute(HttpClient httpClient,HttpUriRequest request,OutputStream outputStream) throws IOException{
		return execute(httpClient, request,null,outputStream);
	}
	
	public static String execute(HttpClient httpClient,HttpUriRequest request,HttpContext httpContext,OutputStream outputStream) throws IOException{
		HttpResponse httpResponse = null;
		try {
			if(httpContext == null){
				httpResponse = httpClient.execute(request);
			}else{
				httpResponse = httpClient.execute(request, httpContext);
			}
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status but 200 throws before anything is written, and outputStream is then left
			// open.
			if(statusCode != HttpStatus.SC_OK){
				throw new IOException("文件下载出错!错误代码:" + statusCode);
			}
			InputStream inputStream = httpResponse.getEntity().getContent();
			IOUtils.copy(inputStream, outputStream);
			// On success both streams are closed here, the caller's outputStream included; the
			// method returns null in every case.
			IOUtils.closeQuietly(outputStream);
			IOUtils.closeQuietly(inputStream);
			return null;
		}  finally{
			HttpClientUtils.closeQuietly(httpResponse);
		}
	}
	
	
	/**
	 * 以字符串输出
	 * @param httpClient
	 * @param request
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	public static String toString(HttpClient httpClient,HttpUriRequest request,String charset) throws IOException{
		return toString(httpClient,request,null,charset);
	}
	
	
	/**
	 * 执行request返回字符串。指定httpcontext httpcontext里以保存cookieStore，可以台后使用
	 * @param request
	 * @param httpcontext
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static String toString(HttpClient httpClient,HttpUriRequest request,HttpContext httpContext) throws IOException {
		return toString(httpClient,request,httpContext,null);
	}
	
	public static String toString(HttpClient httpClient, HttpUriRequest request, HttpContext httpContext, String charset) throws IOException {
		HttpResponse httpResponse = null ;
		try {
			if(httpContext == null){
				httpResponse = httpClient.execute(request);
			}else{
				httpResponse = httpClient.execute(request, httpContext);
			}
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode != HttpStatus.SC_OK){
				throw new IOException("URL打开出错，代码:" + statusCode);
			}
			// Only the last Content-Encoding header decides, and a gzip body is unwrapped here
			// with GZIPInputStream rather than by the client.
			Header contentEncoding = httpResponse.getLastHeader("Content-Encoding");
			boolean isZip = contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue());
			
			String html = null;
			// With no charset, the gzip branch decodes with the platform default charset, while
			// EntityUtils uses the charset the response declares and ISO-8859-1 otherwise. A given
			// charset is used directly for gzip, but EntityUtils uses it only as a fallback when
			// the response declares none.
			if(isZip){
				if(charset == null){
					html = IOUtils.toString(new GZIPInputStream(httpResponse.getEntity().getContent()));
				}else{
					html = IOUtils.toString(new GZIPInputStream(httpResponse.getEntity().getContent()),charset);
				}
			}else{
				if(charset == null){
					html = EntityUtils.toString(httpResponse.getEntity());
				}else{
					html = EntityUtils.toString(httpResponse.getEntity(),charset);
				}
			}
			
			return html;
		} finally{
			// Runs on success and on failure, so the response stream is closed even after a
			// non-200 status or a decoding error.
			HttpClientUtils.closeQuietly(httpResponse);
		}
	}
	
	public static void initRequest(HttpUriRequest request) {
		// Each header is added only when missing, so values the caller set beforehand are kept.
		if(!request.containsHeader("Accept")){
			request.addHeader("Accept","text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		}
		if(!request.containsHeader("Accept-Language")){
			request.addHeader("Accept-Language","zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
		}
		if(!request.containsHeader("User-Agent")){
			request.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:42.0) Gecko/20100101 Firefox/42.0");
		}
	}
	

}
